/*
 * A tappable entrance widget that shows a chest image and a numeric badge, built from a layout
 * looked up by name in the host app's resources. The count held here drives the badge: setCount
 * shows it for values of 1 or more and hides it otherwise. The click listener hands the count on
 * and then clears it. shakeChest and popBadge play one-off scale animations on the chest and on
 * the badge views.
 */
package com.selnenia.adsdk.entrance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EntranceView extends RelativeLayout {

	private Context context;
	
	private RelativeLayout rootView=null;
	private TextView totalText=null;
	private ImageView chestView=null;
	private ImageView badgeBgView=null;
	private RelativeLayout rootLayout=null;
	
	/**
	 * Package-private so EntranceClickListener can read it directly; change it through setCount so
	 * the badge stays in step with the value.
	 */
	int count=0;
	
	private int reserved=0;
		
	public EntranceView(Context context) {
		super(context, null);
		this.context=context;
		initViews();
	}

	private void initViews(){
		LayoutInflater factory = LayoutInflater.from(context);
		// Resources are resolved by name in the host package, so the named layout and ids must
		// exist there; getIdentifier returns 0 for a missing name. With attachToRoot true, inflate
		// returns this view itself, so rootView is this EntranceView.
		rootView=(RelativeLayout) factory.inflate(context.getResources().getIdentifier("com_selnenia_adsdk_app_entrance_view", "layout", context.getPackageName()), this, true);	
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		
		totalText=(TextView) rootView.findViewById(context.getResources().getIdentifier("com_selnenia_adsdk_update_total_value", "id", context.getPackageName()));
		chestView=(ImageView) rootView.findViewById(context.getResources().getIdentifier("com_selnenia_adsdk_app_entrance_chest_view", "id", context.getPackageName()));
		badgeBgView=(ImageView) rootView.findViewById(context.getResources().getIdentifier("com_selnenia_adsdk_update_total_bg", "id", context.getPackageName()));
		rootLayout=(RelativeLayout) rootView.findViewById(context.getResources().getIdentifier("com_selnenia_adsdk_app_r", "id", context.getPackageName()));
		
		// The whole view is the click target, not just the chest image.
		this.setOnClickListener(new EntranceClickListener(this));
	}
	
	public int getCount(){
		return this.count;
	}
	
	public void setCount(int count){
		this.count=count;
		// Zero and negative counts hide both badge views, while setCount(5) shows them with the
		// text 5.
		if(count<1){
			badgeBgView.setVisibility(View.GONE);
			totalText.setVisibility(View.GONE);
		}else{
			badgeBgView.setVisibility(View.VISIBLE);
			totalText.setVisibility(View.VISIBLE);
			totalText.setText(""+count);
		}
	}
	
	public void reset(){
		
	}
	
	public void shakeChest() {		
		AnimationSet set = new AnimationSet(true);
		
		// Shrinks from 120% down to normal size, pivoting on the chest's centre.
		ScaleAnimation animation = new ScaleAnimation(1.2f,1f,1.2f,1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		animation.setDuration(2000);
		animation.setFillAfter(true);
		// Two repeats mean three plays, six seconds in all, and fillAfter leaves the chest at the
		// final scale of 1.
		animation.setRepeatCount(2);
		
		set.addAnimation(animation);
				
		chestView.startAnimation(animation);
	}
	
	public void popBadge(){
		AnimationSet set = new AnimationSet(true);
		
		// Grows from nothing to full size around each view's centre over two seconds.
		ScaleAnimation animation = new ScaleAnimation(0f,1f,0f,1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		animation.setDuration(2000);
		animation.setFillAfter(true);
		animation.setRepeatCount(0);
		
		set.addAnimation(animation);
			
		// The same animation object drives both the text and its background, so they scale
		// together.
		totalText.startAnimation(animation);
		badgeBgView.startAnimation(animation);
	}
}
