/*
 * Builds the welcome-back dialog of the login flow and rearranges it into one of three layouts.
 * initView creates every widget once and keeps each in a field; of these it attaches only
 * rootLayout (to parentLayout) and the switch label and icon (to switchLayout). The three
 * show…Real methods then empty rootLayout and headerLayout and refill them. AccountAdapter fills
 * the bind list from the login channel and the enabled social platforms, keeping parallel name
 * lists in static fields that getCount also reads. Two click listeners map the touched view to a
 * LoginButtonIds id for mViewListener. The show methods do nothing until initView has set
 * rootLayout and headerLayout.
 */
package com.welvaren.plugin.base.login.switchaccount;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.init.resource.ResourceLoader;
import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.login.ui.ids.LoginButtonIds;
import com.welvaren.base.plugin.base.login.ui.input.InputPanel;
import com.welvaren.base.plugin.base.login.view.common.base.BaseLoginView;
import com.welvaren.base.plugin.base.social.PlatformManager;
import com.welvaren.base.plugin.base.utils.BitmapUtils;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.LoginButtonHelper;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.plugin.base.login.common.LoginAccountManager;
import com.welvaren.plugin.base.login.ui.LoginColors;
import com.welvaren.utils.Ut;

import java.util.ArrayList;

/**
 * A login view whose widgets are built once and then moved between a header row and the root
 * column, depending on which welcome-back variant is shown.
 */
public class SwitchAccountView extends BaseLoginView {

	protected boolean isLandscape = false;
	
	protected LinearLayout rootLayout;
	protected LinearLayout headerLayout;
	protected ImageView avatarView;
	protected TextView userNameView;
	protected TextView switchText;
	public LinearLayout switchLayout;
	protected TextView switchLabel;
	protected ImageView switchIcon;
	protected ImageView closeButton;
	protected View topDivider;
	protected ListView accountList;
	protected RelativeLayout itemContainer;
	protected View bottomDivider;
	protected TextView bindTipView;
	protected Button continueButton;
	
	public SwitchAccountView(Context context) {
		super(context);
	}
	
	@Override
	public void initView(Context context)
	{
		// Read from the screen orientation each time the view is built.
		isLandscape = Ut.isScreenLandscape(context);
		
		//top level layout
		LinearLayout level = new LinearLayout(context);
		level.setOrientation(LinearLayout.VERTICAL);
		BitmapUtils.applyLayout(level, dpToPx(350), dpToPx(300));
		rootLayout = level;
		parentLayout.addView(level);
		
		// A white gradient with 2 dp corners gives the dialog a rounded white card background.
		GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] { Color.WHITE, Color.WHITE });
		bg.setCornerRadius(DensityUtils.dip2px(context, 2));
		level.setBackground(bg);
		
		//avatar
		ImageView avatar = new ImageView(context);
		BitmapUtils.applyLayout(avatar, DensityUtils.dip2px(context, 80), DensityUtils.dip2px(context, 80), Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dip2px(context, 15), 0, 0);
		avatarView = avatar;
		
		//user name
		userNameView = new TextView(context);
		// setTextDirection exists only from API 17, so older devices keep the default direction;
		// forcing LTR keeps user names in left-to-right order.
		if (Build.VERSION.SDK_INT >= 17) {
			userNameView.setTextDirection(View.TEXT_DIRECTION_LTR);
		}
		BitmapUtils.applyLayout(userNameView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dip2px(context, 15), 0, 0);
		// Placeholder text; every show method replaces it with the greeting and the user name.
		userNameView.setText("UserName");
		userNameView.setTextColor(0xFF747474);
		userNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, 16));
		userNameView.setEllipsize(TextUtils.TruncateAt.END);
		// Two lines fit the greeting and the name the show methods join with a newline; longer
		// text is cut with an ellipsis at the end, within about 10 ems of width.
		userNameView.setMaxLines(2);
		userNameView.setMaxEms(10);
			
		//switch
		TextView switchBtn = new TextView(context);
		BitmapUtils.applyLayout(switchBtn, DensityUtils.dip2px(context, 160), DensityUtils.dip2px(context, 40), Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dip2px(context, 15), 0, 0);
		switchBtn.setBackgroundDrawable(ResourceLoader.getSelectorDrawable("base_login_switch_account.png", "base_login_switch_account_pressed.png"));
		// Every view given buttonClickListener is told apart by identity against these fields, so
		// each must be stored in its field for its click to be routed.
		switchBtn.setOnClickListener(buttonClickListener);
		switchBtn.setGravity(Gravity.CENTER);
		switchBtn.setTextColor(Color.WHITE);
		switchBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, 16));
		switchBtn.setText(StringResources.getString("切換"));
		switchText = switchBtn;
				
		//top divider
		View topLine = new View(context);
		BitmapUtils.applyLayout(topLine, LayoutParams.FILL_PARENT, DensityUtils.dip2px(context, 1), 0, DensityUtils.dip2px(context, 25), 0, 0);
		topLine.setBackgroundColor(InputPanel.strokeColor);
		topDivider = topLine;
		
		//header
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		BitmapUtils.applyLayout(header, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		headerLayout = header;
		
		//switch layout
		LinearLayout switchLL = new LinearLayout(context);
		BitmapUtils.applyLayout(switchLL, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		switchLL.setOrientation(LinearLayout.VERTICAL);
		switchLL.setPadding(0, 0, DensityUtils.dip2px(context, 10), 0);
		switchLayout = switchLL;
		
		//switch label
		TextView label = new TextView(context);
		BitmapUtils.applyLayout(label, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, 15));
		label.setText(StringResources.getString("切換"));
		label.setTextColor(0xFF747474);
		label.setOnClickListener(buttonClickListener);
		switchLabel = label;
		
		//switch icon
		ImageView labelImage = new ImageView(context);
		BitmapUtils.applyLayout(labelImage, DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15), Gravity.CENTER);
		labelImage.setImageDrawable(ResourceLoader.getDrawable("icon_switch.png"));
		labelImage.setOnClickListener(buttonClickListener);
		switchIcon = labelImage;
		
		switchLL.addView(label);
		switchLL.addView(labelImage);
				
		//close button
		ImageView closeBtn = new ImageView(context);
		// Sized to fill here, but the temp layouts resize the close button to 16 dp before using
		// it.
		BitmapUtils.applyLayout(closeBtn, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		closeBtn.setImageDrawable(ResourceLoader.getDrawable("btn_welback_close.png"));
		closeButton = closeBtn;
		closeBtn.setOnClickListener(buttonClickListener);
				
		//listview
		ListView listView = new ListView(context);
		BitmapUtils.applyLayout(listView, LayoutParams.FILL_PARENT, DensityUtils.dip2px(context, 120));
		// The adapter reads accountList for its row context inside getView, which the ListView
		// calls only later, after accountList has been assigned below.
		AccountAdapter adapter = new AccountAdapter();
		listView.setAdapter(adapter);
		listView.setDivider(new ColorDrawable(0xFFDADADA));
		listView.setDividerHeight(DensityUtils.dip2px(context, 1));
		// A zero cache color hint keeps the list background transparent while scrolling instead of
		// filling it with a solid color.
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);
				
		// The count is read before any getView in this view, so it comes from the channel and
		// platform tally, unless the static lists already exist from an earlier getView. With the
		// 4399 channel plus Facebook and Google it is 3, and the scroll bar stays hidden; a fourth
		// row shows a scroll bar that never fades.
		if (adapter.getCount() > 3) {
			listView.setVerticalScrollBarEnabled(true);
			listView.setScrollbarFadingEnabled(false);
		}else {
			listView.setVerticalScrollBarEnabled(false);
		}
		accountList = listView;
				
		//bottom divider
		View divider = new View(context);
		BitmapUtils.applyLayout(divider, LayoutParams.FILL_PARENT, DensityUtils.dip2px(context, 1));
		divider.setBackgroundColor(InputPanel.strokeColor);
		bottomDivider = divider;
		
		//bind tip
		TextView tip = new TextView(context);
		BitmapUtils.applyLayout(tip, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 
				DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 4), 0);
		tip.setText(StringResources.getString("綁定帳號可以保護您的遊戲數據不會丟失"));
		tip.setTextColor(0xFF747474);
		tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, 15));
		bindTipView = tip;
		
		//continue button
		Button continueBtn = new Button(context);
		BitmapUtils.applyLayout(continueBtn, LayoutParams.FILL_PARENT, DensityUtils.dip2px(context, 40), Gravity.CENTER_HORIZONTAL,
				DensityUtils.dip2px(context, 20), DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 20), 0);
		continueBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,  DensityUtils.dip2px(context, 20));
		continueBtn.setTextColor(Color.WHITE);
		continueBtn.setText(StringResources.getString("繼續遊戲"));
		continueBtn.setPadding(0, 0, 0, 0);
		
		// Normal and pressed backgrounds share the 3 dp corner radius, so the button keeps its
		// shape when pressed.
		GradientDrawable normalBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] { LoginColors.primaryColor(), LoginColors.primaryColor() });
		GradientDrawable pressedBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] { LoginColors.pressedColor(),   LoginColors.pressedColor() });
		normalBg.setCornerRadius(DensityUtils.dip2px(context, 3));
		pressedBg.setCornerRadius(DensityUtils.dip2px(context, 3));
		continueBtn.setBackgroundDrawable(ResourceLoader.getSelectorDrawable(normalBg, pressedBg));
		continueBtn.setOnClickListener(buttonClickListener);
		continueButton = continueBtn;
		
		// Called after the continue button, switch icon and switch text have been stored, so those
		// fields are no longer null when passed.
		LoginButtonHelper.adaptViews(context, true, continueBtn, switchIcon, switchText);
		avatarView.setImageDrawable(ResourceLoader.getDrawable("base_login_user.png"));	
	}
	
	@Override
	protected void showTempWelBackViewReal()
	{
		//header layout
		if (headerLayout != null) {
			// Each widget can have only one parent, so both containers are emptied before any
			// child is re-added. This matters when the avatar or name still sits in rootLayout
			// from the normal layout, where adding it to the header would throw.
			headerLayout.removeAllViews();
			if (rootLayout != null) {
				rootLayout.removeAllViews();
			}
			//header avatar
			BitmapUtils.applyLayout(avatarView, DensityUtils.dip2px(mContext, 40), DensityUtils.dip2px(mContext, 40), DensityUtils.dip2px(mContext, 20), DensityUtils.dip2px(mContext, 20), 0, 0);
			headerLayout.addView(avatarView);
						
			//header user name
			BitmapUtils.applyLayout(userNameView, DensityUtils.dip2px(mContext, 190), DensityUtils.dip2px(mContext, 40), DensityUtils.dip2px(mContext, 10), DensityUtils.dip2px(mContext, 20), 0, 0);
			userNameView.setGravity(Gravity.LEFT);
			// The greeting and user name are joined by a newline to use the two lines allowed in
			// initView; this reads the current user from BaseLoginAdapterImpl each time it is
			// shown.
			userNameView.setText(StringResources.getString("歡迎回來") + "\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().userName);
			headerLayout.addView(userNameView);
			
			//header switch layout
			BitmapUtils.applyLayout(switchLayout, DensityUtils.dip2px(mContext, 90), DensityUtils.dip2px(mContext, 40), 0, DensityUtils.dip2px(mContext, 20), 0, 0);
			headerLayout.addView(switchLayout);
			
			//close button
			BitmapUtils.applyLayout(closeButton, DensityUtils.dip2px(mContext, 16), DensityUtils.dip2px(mContext, 16), DensityUtils.dip2px(mContext, 8), DensityUtils.dip2px(mContext, 8), 0, 0);
		}
		
		// rootLayout is cleared again here so that the refill also starts empty when headerLayout
		// was null and the block above did not run.
		if (rootLayout != null) {
			//top divider
			BitmapUtils.applyLayout(topDivider, LayoutParams.FILL_PARENT, DensityUtils.dip2px(mContext, 1), 0, DensityUtils.dip2px(mContext, 15), 0, 0);
			
			rootLayout.removeAllViews();
			// Children are added top to bottom in this order, which is the order they appear on
			// screen.
			rootLayout.addView(headerLayout);
			rootLayout.addView(topDivider);
			
			//account list
			rootLayout.addView(accountList);
			rootLayout.addView(bottomDivider);
			
			//bind tip
			rootLayout.addView(bindTipView);
			
			//continue
			rootLayout.addView(continueButton);
			
		}
	}
	
	@Override
	protected void showTempBindWelBackViewReal()
	{
		if (headerLayout != null) {
			headerLayout.removeAllViews();
			if (rootLayout != null) {
				rootLayout.removeAllViews();
			}
			//header avatar
			BitmapUtils.applyLayout(avatarView, DensityUtils.dip2px(mContext, 40), DensityUtils.dip2px(mContext, 40), DensityUtils.dip2px(mContext, 20), DensityUtils.dip2px(mContext, 20), 0, 0);
			headerLayout.addView(avatarView);
						
			//header user name
			BitmapUtils.applyLayout(userNameView, DensityUtils.dip2px(mContext, 190), DensityUtils.dip2px(mContext, 40), DensityUtils.dip2px(mContext, 10), DensityUtils.dip2px(mContext, 20), 0, 0);
			userNameView.setGravity(Gravity.LEFT);
			userNameView.setText(StringResources.getString("歡迎回來") + "\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().userName);
			headerLayout.addView(userNameView);
			
			//close button
			BitmapUtils.applyLayout(closeButton, DensityUtils.dip2px(mContext, 16), DensityUtils.dip2px(mContext, 16), DensityUtils.dip2px(mContext, 8), DensityUtils.dip2px(mContext, 8), 0, 0);
			// Unlike in the other temp layout, the close button is attached here, so only this
			// variant shows it.
			headerLayout.addView(closeButton);
		}
		
		if (rootLayout != null) {
			//top divider
			BitmapUtils.applyLayout(topDivider, LayoutParams.FILL_PARENT, DensityUtils.dip2px(mContext, 1), 0, DensityUtils.dip2px(mContext, 15), 0, 0);
			
			rootLayout.removeAllViews();
			rootLayout.addView(headerLayout);
			rootLayout.addView(topDivider);
			
			//account list
			rootLayout.addView(accountList);
			rootLayout.addView(bottomDivider);
			
			//bind tip
			rootLayout.addView(bindTipView);
			
			//continue
			rootLayout.addView(continueButton);
			
		}
	}
	
	@Override
	protected void showNormalWelBackViewReal() {
		// Emptying the header frees the avatar and name from it, so they can be added straight to
		// rootLayout without a parent clash.
		if (headerLayout != null) headerLayout.removeAllViews();
		if (rootLayout != null) {
			// top divider
			BitmapUtils.applyLayout(topDivider, LayoutParams.FILL_PARENT, DensityUtils.dip2px(mContext, 1), 0, DensityUtils.dip2px(mContext, 25), 0, 0);

			// avatar
			BitmapUtils.applyLayout(avatarView, DensityUtils.dip2px(mContext, 80), DensityUtils.dip2px(mContext, 80), Gravity.CENTER_HORIZONTAL, 
					0, DensityUtils.dip2px(mContext, 15), 0, 0);
		
			// user name
			BitmapUtils.applyLayout(userNameView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 
					0, DensityUtils.dip2px(mContext, 15), 0, 0);
			// Center gravity undoes the left alignment the temp layouts set on the same name view.
			userNameView.setGravity(Gravity.CENTER);
			userNameView.setText(StringResources.getString("歡迎回來") + "\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().userName);
			
			rootLayout.removeAllViews();
			rootLayout.addView(avatarView);
			rootLayout.addView(userNameView);
			
			rootLayout.addView(switchText);
			
			rootLayout.addView(topDivider);
			
			rootLayout.addView(continueButton);
		} 
	}
	
	/**
	 * Builds one list row: a name label at the left, a platform image to its right and a bind
	 * button at the right edge. The row and the bind button both carry this holder as their tag,
	 * so itemClickListener can find the row's image name from either one.
	 */
	protected class AccountItemHolder {
		final RelativeLayout itemLayout;
		/**
		 * Reused for each child in turn, so after construction it holds the bind button's
		 * parameters.
		 */
		RelativeLayout.LayoutParams itemParams;
		final TextView nameView;
		final ImageView iconView;
		final ImageButton arrowButton;
		
		AccountItemHolder(Context context)
		{
			//item layout
			RelativeLayout layout = new RelativeLayout(context);
			itemLayout = layout;
			layout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, DensityUtils.dip2px(context, 40)));
			// Transparent normally and light grey while pressed, so a touched row is highlighted.
			layout.setBackgroundDrawable(ResourceLoader.getSelectorDrawable(new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0xFFEEEEEE)));
			layout.setOnClickListener(itemClickListener);
			// The outer itemContainer field points to the row being built, and the children below
			// are added through it, so this assignment must come first; afterwards it keeps the
			// most recently built row.
			itemContainer = layout;
					
			//account name
			TextView name = new TextView(context);
			// A fixed non-zero id gives the image's RIGHT_OF rule an anchor; each row is its own
			// RelativeLayout, so the same id in every row does not clash.
			name.setId(111111);
			itemParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 80), LayoutParams.WRAP_CONTENT);
			itemParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			itemParams.addRule(RelativeLayout.CENTER_VERTICAL);
			itemParams.leftMargin = DensityUtils.dip2px(context, 25);
			name.setLayoutParams(itemParams);
			name.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, 16));
			name.setTextColor(0xFF1F1F1F);
			name.setGravity(Gravity.CENTER_VERTICAL);
			name.setText("UserName");
			nameView = name;
			itemContainer.addView(nameView, itemParams);
				
			//platform image
			ImageView image = new ImageView(context);
			itemParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 160), LayoutParams.FILL_PARENT);
			itemParams.leftMargin = DensityUtils.dip2px(context, 8);
			itemParams.addRule(RelativeLayout.RIGHT_OF, nameView.getId());
			image.setLayoutParams(itemParams);
			iconView = image;
			// This tag is replaced by the image name in getView, which is the value the click
			// listener reads; the image itself has no click listener.
			iconView.setTag(this);
			itemContainer.addView(iconView, itemParams);
			
			//bind button
			ImageButton button = new ImageButton(context);
			itemParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 45), DensityUtils.dip2px(context, 40));
			itemParams.rightMargin = DensityUtils.dip2px(context, 10);
			itemParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			button.setLayoutParams(itemParams);
			// Dropping the default button background leaves only the bind icon, stretched by
			// FIT_XY to 45 by 40 dp.
			button.setBackgroundDrawable(null);
			button.setScaleType(ImageView.ScaleType.FIT_XY);
			button.setOnClickListener(itemClickListener);
			arrowButton = button;
			arrowButton.setTag(this);
			itemContainer.addView(arrowButton);
		}
	}
	
	/**
	 * Supplies the bind rows. Row order is decided in getView, and getCount follows the lists that
	 * getView last built.
	 */
	protected class AccountAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			int count = 0;
			
			// Before getView has run once, the count is one for a channel row (the channels getView
			// adds a row for) plus one for each enabled platform.
			String channel = LoginAccountManager.getInstance().getChannel();
			if ("4399".equals(channel) || "WattGames".equalsIgnoreCase(channel) || "Spark".equalsIgnoreCase(channel)) {
				count++;
			}
			
			if (PlatformManager.getInstance().isPlatformEnabled("google")) {
				count++;
			}
			
			if (PlatformManager.getInstance().isPlatformEnabled("facebook")) {
				count++;
			}
			
			if (PlatformManager.getInstance().isPlatformEnabled("apple")) {
				count++;
			}
			
			if (PlatformManager.getInstance().isPlatformEnabled("huawei")) {
				count++;
			}
			
			// The static lists are shared by every instance and replaced on each getView, so once
			// any row has been built the count follows the channel and platforms as they were at
			// that call.
			if (buttonImages != null) {
				count = buttonImages.size();
			}
			
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Rows are identified only by their position; no separate item object exists.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			AccountItemHolder holder;
			View view;
			
			// The ListView hands back recycled rows as convertView; the holder from the row's tag
			// is reused, so a row's children are created only once.
			if (convertView == null) {
				holder = new AccountItemHolder(accountList.getContext());
				view = holder.itemLayout;
				view.setTag(holder);
			}else {
				holder = (AccountItemHolder)convertView.getTag();
				view = convertView;
			}
			
			// the lists are rebuilt on every call; getCount uses the last built ones
			buttonImages = new ArrayList<String>();
			bindIcons = new ArrayList<String>();
			bindLabels = new ArrayList<String>();
					
			// Only one channel row can appear, and it always comes first. Platform rows follow in
			// the fixed order Facebook, Google, Apple, Huawei. For example, WattGames plus Google
			// and Huawei gives rows 0 Email, 1 Google and 2 Huawei.
			if ("4399".equals(LoginAccountManager.getInstance().getChannel())) {
				buttonImages.add("btn_login_4399.png");
				bindLabels.add("綁定 4399");
				bindIcons.add("icon_go_bing.png");
			}else if ("WattGames".equalsIgnoreCase(LoginAccountManager.getInstance().getChannel())) {
				buttonImages.add("btn_login_wattgames.png");
				bindLabels.add("綁定 Email");
				bindIcons.add("icon_go_bing.png");
			}else if ("Spark".equalsIgnoreCase(LoginAccountManager.getInstance().getChannel())) { 
				buttonImages.add("btn_login_spark.png");
				bindLabels.add("綁定 Email");
				bindIcons.add("icon_go_bing.png");
			}
			
			if (PlatformManager.getInstance().isPlatformEnabled("facebook")) {
				buttonImages.add("btn_login_facebook.png");
				bindLabels.add("綁定 FB");
				bindIcons.add("icon_go_web_bind.png");
			}
			
			if (PlatformManager.getInstance().isPlatformEnabled("google")) {
				buttonImages.add("btn_login_google.png");
				bindLabels.add("綁定 Google");
				bindIcons.add("icon_go_web_bind.png");
			}
			
			if (PlatformManager.getInstance().isPlatformEnabled("apple")) {
				buttonImages.add("btn_login_apple.png");
				bindLabels.add("綁定 Apple");
				bindIcons.add("icon_go_web_bind.png");
			}
			
			if (PlatformManager.getInstance().isPlatformEnabled("huawei")) {
				buttonImages.add("btn_login_huawei.png");
				bindLabels.add("綁定 HW");
				bindIcons.add("icon_go_web_bind.png");
			}
					
			// A position past the end of the rebuilt lists leaves the row with its placeholder
			// name and no images, instead of indexing out of range.
			if (buttonImages != null && position < buttonImages.size()) {
				String imageName = buttonImages.get(position);
				String bindIconName = bindIcons.get(position);
				String bindLabel = bindLabels.get(position);
						
				holder.nameView.setText(StringResources.getString(bindLabel));
					
				// The image name stored here is what itemClickListener matches on to choose the
				// button id.
				holder.iconView.setTag(imageName);
				holder.iconView.setImageDrawable(ResourceLoader.getDrawable(imageName));
						
				holder.arrowButton.setImageDrawable(ResourceLoader.getDrawable(bindIconName));
			}
					
			return view;
		}

	}
	
	/**
	 * Substrings and keys that itemClickListener looks for in a row's image name; the lowercase
	 * channel values match the lowercase file names such as "btn_login_wattgames.png".
	 */
	private String channel4399 = "4399";
	private String channelWattgames = "wattgames";
	private String channelSpark = "spark";
	private String linkAccountText = "Liên kết tài khoản";
	private String facebookKey = "facebook";
	private String googleKey = "google";
	private String appleKey = "apple";
	private String huaweiKey = "huawei";
	
	/**
	 * Parallel lists indexed by row position: image file, bind icon file and label key. Being
	 * static, they are shared across instances, and getCount reads them too.
	 */
	private static ArrayList<String> buttonImages;
	private static ArrayList<String> bindIcons;
	private static ArrayList<String> bindLabels;
	
	/**
	 * Handles taps on a row or its bind button, both of which carry the row holder as their tag,
	 * and maps the row's image name to a bind button id.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() 
	{	
		@Override
		public void onClick(View view) 
		{
			AccountItemHolder holder = (AccountItemHolder) view.getTag();
			if (holder == null) return;
			
			// The channel checks run first, so any image name containing 4399, wattgames or spark
			// goes to the email bind id before the platform keys are tested.
			String imageName = holder.iconView.getTag().toString();
			if (imageName.contains(channel4399) || imageName.equals(linkAccountText)
					|| imageName.contains(channelWattgames) || imageName.contains(channelSpark)) {
				if (mViewListener != null) {
					// Channel rows send the bind-email button id with empty params. Platform rows send
					// their own button id with null params.
					SsjjHaiWaiParams params = new SsjjHaiWaiParams();
					mViewListener.onClick(LoginButtonIds.welcomeBackViewId(), LoginButtonIds.getBindEmailButton(), false, params);
				}
			}else if (imageName.contains(facebookKey)) {
				if (mViewListener != null) {
					mViewListener.onClick(LoginButtonIds.welcomeBackViewId(), LoginButtonIds.getFacebookButton(), false, null);
				}
			}else if (imageName.contains(googleKey)) {
				if (mViewListener != null) {
					mViewListener.onClick(LoginButtonIds.welcomeBackViewId(), LoginButtonIds.getGoogleButton(), false, null);
				}
			}else if(imageName.contains(appleKey)) {
				if (mViewListener != null) {
					mViewListener.onClick(LoginButtonIds.welcomeBackViewId(), LoginButtonIds.getAppleButton(), false, null);
				}
			}else if(imageName.contains(huaweiKey)) {
				if (mViewListener != null) {
					mViewListener.onClick(LoginButtonIds.welcomeBackViewId(), LoginButtonIds.getHuaweiButton(), false, null);
				}
			}
		}
	};
	
	/**
	 * Routes the switch and continue controls by comparing the clicked view with the stored
	 * fields, so a view that is not one of them does nothing.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The switch text, the header's switch label and the switch icon all raise the switch action.
			if (view == switchText || view == switchLabel || view == switchIcon) {
				if (mViewListener != null) {
					mViewListener.onClick(LoginButtonIds.welcomeBackViewId(), LoginButtonIds.getSwitchButton(), false, null);
				}
			}else if (view == continueButton || view == closeButton) {
				if (mViewListener != null) {
					mViewListener.onClick(LoginButtonIds.welcomeBackViewId(), LoginButtonIds.getContinueButton(), false, null);
				}
			}
		}
	};
}
