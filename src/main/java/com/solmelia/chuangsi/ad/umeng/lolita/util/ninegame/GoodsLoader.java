/*
 * Background thread that fetches the goods list from the game data server and stores it through
 * NineGameUtil.saveGameData, reporting progress through the app's goods state. The state is "1"
 * from construction, "0" after a save, and "2" when the reply is not valid JSON. An HTTP failure
 * first sets the state to a localized error message. Call start() so the request runs off the
 * calling thread.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame;

import com.solmelia.chuangsi.ad.umeng.lolita.data.model.GameInfo;
import com.solmelia.chuangsi.ad.umeng.lolita.ninegame.MyApp;
import com.solmelia.chuangsi.ad.umeng.lolita.ninegame.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsLoader  extends Thread
{
	private MyApp app;

	public GoodsLoader(MyApp app)
	{
		this.app = app;
		app.setGoodsState("1");
	}
	private String fetchSignedPackage()
	  {
	    String gameid = "gamedata";
	    // Seconds since the epoch, sent in the query and included in the signature.
	    String timestamp = String.valueOf( System.currentTimeMillis() / 1000l );
	    String nonce = NineGameUtil.randomString(7);
	    String type = "zip";
	    
	    System.out.println("--------------");
	    String[] arrTmp = {gameid,timestamp,nonce};
	    System.out.println(arrTmp[0]+"-"+arrTmp[1]+"-"+arrTmp[2]);
	    // The three values are sorted as strings before being joined and passed to
	    // NineGameUtil.md5. The resulting signature is sent alongside the same timestamp and
	    // nonce.
	    Arrays.sort(arrTmp);
	    System.out.println(arrTmp[0]+"-"+arrTmp[1]+"-"+arrTmp[2]);
	    String signature = NineGameUtil.md5(arrTmp[0]+arrTmp[1]+arrTmp[2]);

	    StringBuffer sb = new StringBuffer();
	    sb.append(AppConfig.serverUrl("http://203.0.113.10/gamedata/api/package"));
	    sb.append("?signature=");
	    sb.append(signature);
	    sb.append("&timestamp=");
	    sb.append(timestamp);
	    sb.append("&nonce=");
	    sb.append(nonce);
	    sb.append("&type=");
	    sb.append(type);
	    String url = sb.toString();
	    System.out.println(url);
	    // Stays empty when the request fails. new JSONObject("") then throws in run(), replacing
	    // the error message state with "2".
	    String data = "";
	    HttpClient httpclient=null;
	    HttpGet httpget=null;
	    httpclient = new  DefaultHttpClient();
		httpget = new HttpGet(url);
		try {
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			data = EntityUtils.toString(entity);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			app.setGoodsState(app.getResources().getString(R.string.client_protocol_exception));
		} catch (IOException e) {
			e.printStackTrace();
			app.setGoodsState(app.getResources().getString(R.string.io_exception));
		}  
		return data;
	}
	
	@Override
	public void run() 
	{
		String data = fetchSignedPackage();
		System.out.println("data="+data);
		try 
		{
			JSONObject rootJson = new JSONObject(data);
			// The goods value is read as a string and parsed again as an array.
			JSONArray array = new JSONArray(rootJson.getString("goods"));
			List<GameInfo> list = new ArrayList<GameInfo>();
			for(int i=0;i<array.length();i++)
			{
				GameInfo g = new GameInfo();
				JSONObject json = array.getJSONObject(i);
				g.setId(json.getInt("id"));
				g.setName(json.getString("name"));
				g.setPrice(json.getInt("price"));
				list.add(g);
			}
			// Every item needs an integer id and price and a string name. One bad item aborts the
			// loop, so nothing is saved.
			NineGameUtil.saveGameData(list, app);
			app.setGoodsState("0");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			app.setGoodsState("2");
		}
	}
}
