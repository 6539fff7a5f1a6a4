/*
 * Holds the logo image and name text views of one recommended-app row.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder
{
	ImageView logo;

	TextView name;
}
