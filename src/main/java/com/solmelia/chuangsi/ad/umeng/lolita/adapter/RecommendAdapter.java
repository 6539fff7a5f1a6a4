/*
 * Supplies list rows for recommended apps, each showing an AppEntry's name and an icon that
 * ImageLoader fetches from the entry's icon URL. The adapter keeps the list it was given by
 * reference and reads it on every call. Icons are sized from the screen width passed in.
 * getItemUrl lets a caller get the URL of the entry at a tapped position.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmelia.chuangsi.ad.umeng.lolita.data.model.AppEntry;
import com.solmelia.chuangsi.ad.umeng.lolita.image.loader.ImageLoader;
import com.solmelia.chuangsi.ad.umeng.lolita.ninegame.R;

import java.util.List;

public class RecommendAdapter extends BaseAdapter
{
	private Context context = null;

	private float screenWidth;

	private List items;

	private ImageLoader imageLoader;

	public RecommendAdapter(Context context, float screenWidth, List list)
	{
		this.context = context;
		// The app's launcher icon becomes the placeholder bitmap shown until an icon loads; this
		// cast requires that drawable to be a BitmapDrawable.
		BitmapDrawable bd = (BitmapDrawable) context.getResources()
				.getDrawable(R.drawable.ic_launcher);
		imageLoader = new ImageLoader(context, 0);
		imageLoader.setDefaultBitmap(bd.getBitmap());
		this.screenWidth = screenWidth;
		this.items = list;
	}

	public String getItemUrl(int position)
	{
		// Items must be AppEntry objects; any other type fails this cast, here and in getView.
		AppEntry entry = (AppEntry) items.get(position);

		return entry.getUrl();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are simply positions, so they change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		AppEntry entry = (AppEntry) items.get(position);

		// A recycled row is reused when one is given; new rows are inflated without a parent.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.recommend_item, null);
			convertView.setTag(null);
		}

        ViewHolder holder = new ViewHolder();
        holder.logo = (ImageView) convertView.findViewById(R.id.logoImageView);
        holder.name = (TextView) convertView.findViewById(R.id.nameTextView);
		holder.name.setText(entry.getName());
        // The last two arguments are both 9% of screenWidth, truncated: screenWidth 1080 gives 97.
        this.imageLoader.displayImage(entry.getIconUrl(), holder.logo, 0, 0, 0, (int)(screenWidth*0.09f), (int)(screenWidth*0.09f));
		holder = (ViewHolder) convertView.getTag();

		return convertView;
	}
}
