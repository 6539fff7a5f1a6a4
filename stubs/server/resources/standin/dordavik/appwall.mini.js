var appList = [
{app:"com.example.wall.one",link:"market://details?id=com.example.wall.one",icon:iconUri+"one.png",desc:"First wall app"},
{app:"com.example.wall.two",link:"market://details?id=com.example.wall.two",icon:iconUri+"two.png",desc:"Second wall app"},
{app:"com.example.wall.three",link:"market://details?id=com.example.wall.three",icon:iconUri+"three.png",desc:"Third wall app"}
];
