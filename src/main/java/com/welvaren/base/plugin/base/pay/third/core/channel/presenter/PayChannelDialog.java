/*
 * Builds a payment-channel selection dialog entirely in code. A 48dp title bar holds a close
 * button, a title and a currency drop-down; below it sit the product name, the currency symbol and
 * amount, a divider, a scrollable channel list and a confirm button. Taps on confirm, close, a
 * currency or a channel are forwarded to a PayController that bindView creates and hands this
 * dialog as its view. Currency data is re-read from the PayManager singleton on each use. bindView
 * must run before any call that touches the controller, and setTradeInfo must run before
 * setChannels, because setTradeInfo creates the list adapters.
 */
package com.welvaren.base.plugin.base.pay.third.core.channel.presenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.ResourceLoader;
import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.pay.third.PayConstants;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.listener.PayListener;
import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;
import com.welvaren.base.plugin.base.pay.third.core.util.ChannelFilter;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.PayCallbackView;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.BaseChannelDialog;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.CurrencyAdapter;
import com.welvaren.base.plugin.base.pay.third.core.view.ui.ChannelListAdapter;
import com.welvaren.base.plugin.base.utils.BitmapUtils;
import com.welvaren.net.WelvarenTradeInfo;

import java.util.List;

/**
 *  支付管道选择界面
 */
public class PayChannelDialog extends BaseChannelDialog implements PayChannelView {
	/**
	 * Scratch params shared by every builder; each one assigns a fresh instance before adding
	 * rules, so no rule carries over from one view to the next.
	 */
	private RelativeLayout.LayoutParams relativeParams;
	/**
	 * Scratch params for children of horizontal LinearLayouts, reassigned per view like
	 * relativeParams.
	 */
	private LinearLayout.LayoutParams linearParams;	
	/**
	 * 支付管道控制控制（presenter）
	 */
	private PayController controller;
	
	private TextView titleText;//标题栏的标题
	
	private List<ChannelInfo> channels = null;//支付管道列表
	private WelvarenTradeInfo tradeInfo = null;//订单信息
	private ListView payListView;//支付管道列表
	
	// 标题栏的货币选项
	private LinearLayout currencySelector;//货币选择
	private TextView currencyNameText;//货币名称
	private ImageView arrowIcon;//下拉框
	private ImageView closeButton;//关闭按钮
	
	private TextView productNameText;//要支付的产品名称
	private TextView currencySymbolText;//货币单位，如 CNY
	private TextView amountText;//要支付的金额
	
	private Button confirmButton;//确认按钮
	private CurrencyAdapter currencyAdapter;//货币列表的适配器
	
	private ChannelListAdapter payListAdapter;//支付管列表的适配器
	private PopupWindow currencyPopup;//货币列表的弹框
	private FrameLayout popupContent;//弹框内容
	private ListView currencyListView;//货币列表
	
	/**
	 * Index into PayManager's currency list; it stays 0 when no entry is flagged selected. The
	 * currency popup compares taps against it so that tapping the current currency does nothing.
	 */
	private int selectedCurrencyPosition;//当前选中的货币位置
	
	/**
	 * The title bar is built before addBottomView, which anchors the content area below the bar's
	 * id 10101. clickListener is already non-null here because field initializers run right after
	 * super(context).
	 */
	public PayChannelDialog(Context context) {
		super(context);
		buildTitleBar(context);
		addBottomView(context);
		initViews(context);
		buildCurrencyPopup(context);
		// Records the first entry flagged selected; for a list [A, B*, C] the index becomes 1 and
		// the loop stops there.
		for (int i = 0; i<PayManager.getInstance().getCurrencyList().size(); i++) {
			ChannelInfo item = PayManager.getInstance().getCurrencyList().get(i);
			if (item.isSelected()) {
				selectedCurrencyPosition = i;
				break;
			}
		}
		
	}

	/**
	 * Full-size white RelativeLayout with id 1001 that holds the title bar and the content area.
	 */
	@Override
	protected RelativeLayout createRootLayout(Context context) {
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setId(1001);
		ViewGroup.LayoutParams relativeParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		relativeLayout.setLayoutParams(relativeParams);
		relativeLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
		return relativeLayout;
	}

	@Override
	protected void addBottomView(Context context) {
		// A height of 0 combined with BELOW 10101 and ALIGN_PARENT_BOTTOM stretches contentView
		// from the title bar's bottom edge to the root's bottom.
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		relativeParams.addRule(RelativeLayout.BELOW, 10101);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		contentView.setLayoutParams(relativeParams);
		rootLayout.addView(contentView);
	}

	
	/**
	 * Until this runs, controller is null. setTradeInfo, refreshView, setPayListener, confirmExit
	 * and setAmountText use it unchecked; only release tests for null.
	 */
	@Override
	public void bindView(PayCallbackView v) {
		super.bindView(v);
		// callbackView is read after super.bindView, so the super call must come first.
		controller = new PayController(this, callbackView);
	}

	/**
	 * Syncs the title bar and amount row with PayManager's current currency and asks the
	 * controller for an exchange on the order's money. tradeInfo is dereferenced, so setTradeInfo
	 * must have run first.
	 */
	@Override
	public void refreshView() {

		// 货币选择信息同步
		currencyNameText.setText(PayManager.getInstance().getCurrencyInfo().getName());
		// 只有一种货币时隐藏货币选择
		if (PayManager.getInstance().getCurrencyList().isEmpty() || PayManager.getInstance().getCurrencyList().size() > 1) {
				// This branch is taken for an empty list or two or more entries. Size 0 or 3 shows
				// the selector; size 1 hides it in the else branch.
				currencySelector.setVisibility(View.VISIBLE);
		} else {
			currencySelector.setVisibility(View.GONE);
		}

		String currencySymbol = PayManager.getInstance().getCurrencyInfo().getCode();
		// The match ignores case, so "twd" or "TWD" displays as "NT$"; any other code, such as
		// "USD", is shown unchanged.
		if ("TWD".equalsIgnoreCase(currencySymbol)) {
			currencySymbol = "NT$";
		}

		currencySymbolText.setText(currencySymbol);
		controller.requestExchange(tradeInfo.money);
		// 关闭货币列表弹框
		if(currencyPopup != null && currencyPopup.isShowing())
			currencyPopup.dismiss();
	}

	/**
	 * The amount is stored in the controller before the discount request is issued, so that
	 * request runs after the new amount is in place.
	 */
	private void onAmountChanged(String amount) {
		controller.updateAmount(amount);
		controller.requestDiscount();
	}

	/**
	 * The order is passed to the controller before refreshView, which reads tradeInfo.money. The
	 * currency-hiding check runs last because refreshView sets the selector's visibility again.
	 */
	public void setTradeInfo(WelvarenTradeInfo tradeInfo) {
		this.tradeInfo = tradeInfo;
		// 同步订单信息到控制器
		controller.setTradeInfo(tradeInfo);
			
		// 设置产品名
		productNameText.setText(tradeInfo.productName);
		

		refreshView();
		// Creates new adapters on every call. The channel adapter is not given the channels field,
		// so setChannels has to follow to fill it.
		bindChannelAdapters(context);
		// Overrides the visibility chosen in refreshView when the order qualifies, even if several
		// currencies exist.
		if(ChannelFilter.shouldHideCurrency(tradeInfo)){
			// 隐藏货币切换
			currencySelector.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置管道
	 */
	public void setChannels(List<ChannelInfo> list) {
		// refreshChannelList uses payListAdapter, which exists only after setTradeInfo.
		channels = list;
		refreshChannelList();
		
	}
	
	public void setPayListener(PayListener updateListener) {
		controller.setUpdateListener(updateListener);
	}

	/**
	 * 创建标题栏，如创建 <关闭按钮，标题，货币选择>
	 * @param context 
	 */
	private void buildTitleBar(Context context) {
		RelativeLayout titleBar = new RelativeLayout(context);
		titleBar.setId(10101);
		// The id 10101 and the 48dp height are what addBottomView's BELOW rule positions the
		// content area against.
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 48));
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleBar.setLayoutParams(relativeParams);
		rootLayout.addView(titleBar);
		
		// 创建关闭按钮
		closeButton = new ImageView(context);
		// One shared listener serves the close button, the currency selector and the confirm
		// button; onClick tells them apart by identity.
		closeButton.setOnClickListener(clickListener);
		closeButton.setImageDrawable(ResourceLoader.getDrawable("ic_close.png"));
		relativeParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 12), DensityUtils.dip2px(context, 12));
		relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeParams.leftMargin = DensityUtils.dip2px(context, 24);
		closeButton.setLayoutParams(relativeParams);
		titleBar.addView(closeButton);
		
		// 创建标题
		titleText = new TextView(context);
		// The text is looked up through StringResources, using the Chinese string as its key.
		titleText.setText(StringResources.getString("支付管道"));
		titleText.setTextSize(18);
		titleText.setTextColor(Color.BLACK);
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.addView(titleText, relativeParams);
		
		// 创建货币下拉框
		currencySelector = new LinearLayout(context);
		// The whole selector row opens the currency popup, not only the arrow.
		currencySelector.setOnClickListener(clickListener);
		currencySelector.setOrientation(LinearLayout.HORIZONTAL);
		currencySelector.setPadding(DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, 4), 
				DensityUtils.dip2px(context, 4), DensityUtils.dip2px(context, 4));
		
		currencyNameText = new TextView(context);
		linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER_VERTICAL;
		currencyNameText.setLayoutParams(linearParams);
		currencyNameText.setTextColor(Color.BLACK);
		
		arrowIcon = new ImageView(context);
		linearParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 8), 
				DensityUtils.dip2px(context, 8));
		// The 8dp arrow sits at the bottom of the row, 4dp right of the currency name and 2dp
		// above the bottom edge.
		linearParams.gravity = Gravity.BOTTOM;
		linearParams.leftMargin = DensityUtils.dip2px(context, 4);
		linearParams.bottomMargin = DensityUtils.dip2px(context, 2);
		arrowIcon.setLayoutParams(linearParams);
		arrowIcon.setImageDrawable(ResourceLoader.getDrawable("ic_drop_down.png"));
		currencySelector.addView(currencyNameText);
		currencySelector.addView(arrowIcon);
		
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeParams.rightMargin = DensityUtils.dip2px(context, 24);
		titleBar.addView(currencySelector, relativeParams);
	}
	

	/**
	 * 初始化视图
	 * @param context
	 */
	private void initViews(Context context) {
		// These build a vertical chain by id: product name 10102, amount row 10103 and divider
		// 10104. The button 10105 is pinned to the bottom, and the list fills the space between
		// the divider and the button.
		buildProductNameView(context);//产品名称
		buildAmountViews(context);//创建价格
		buildDivider(context);//创建分割线
		buildConfirmButton(context);//创建确认按钮
		buildChannelList(context);//创建支付列表
	}

	private void buildProductNameView(Context context) {
		productNameText = new TextView(context);
		// Id 10102 anchors the amount row's BELOW rule.
		productNameText.setId(10102);
		productNameText.setTextSize(22);
		productNameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		productNameText.setTextColor(Color.parseColor("#FF1A1A1A"));
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		relativeParams.topMargin = DensityUtils.dip2px(context, 24);
		productNameText.setLayoutParams(relativeParams);
		contentLayout.addView(productNameText);
	}

	private void buildAmountViews(Context context) {
		
		LinearLayout amountLayout = new LinearLayout(context);
		amountLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Id 10103 anchors the divider's BELOW rule.
		amountLayout.setId(10103);
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeParams.addRule(RelativeLayout.BELOW, 10102);
		relativeParams.topMargin = DensityUtils.dip2px(context, 12);
		amountLayout.setLayoutParams(relativeParams);
		contentLayout.addView(amountLayout);
		// Only the symbol text uses this instance; the amount text gets its own params with a 6dp
		// left margin.
		linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		currencySymbolText = new TextView(context);
		currencySymbolText.setTextSize(22);
		currencySymbolText.setTextColor(Color.parseColor(PayConstants.COLOR_ORANGE));
		currencySymbolText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		currencySymbolText.setLayoutParams(linearParams);
		amountLayout.addView(currencySymbolText);
		
		amountText = new TextView(context);
		amountText.setTextSize(44);
		amountText.setTextColor(Color.parseColor(PayConstants.COLOR_ORANGE));
		amountText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linearParams.leftMargin = DensityUtils.dip2px(context, 6);
		amountText.setLayoutParams(linearParams);
		amountLayout.addView(amountText);
	}

	private void buildDivider(Context context) {
		
		View divider = new View(context);
		divider.setId(10104);
		divider.setBackgroundColor(Color.parseColor("#FFE5E5E5"));
		// A width of 0 with both ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT spans the parent, minus
		// the 36dp margins on each side. The divider sits 32dp below the amount row.
		relativeParams = new RelativeLayout.LayoutParams(0, DensityUtils.dip2px(context, 1));
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeParams.addRule(RelativeLayout.BELOW, 10103);
		relativeParams.leftMargin = DensityUtils.dip2px(context, 36);
		relativeParams.rightMargin = DensityUtils.dip2px(context, 36);
		relativeParams.topMargin = DensityUtils.dip2px(context, 32);
		divider.setLayoutParams(relativeParams);
		contentLayout.addView(divider);
		
	}

	private void buildConfirmButton(Context context) {
		confirmButton = new Button(context);
		// A gradient with a 24dp corner radius; setConfirmEnabled(true) reapplies the same
		// background.
		BitmapUtils.setGradientBackground( confirmButton, PayConstants.COLOR_THEME,PayConstants.COLOR_THEME2, DensityUtils.dip2px(context, 24));
		confirmButton.setTextSize(18);
		confirmButton.setText(StringResources.getString("確認支付"));
		confirmButton.setId(10105);
		confirmButton.setTextColor(Color.parseColor(PayConstants.COLOR_VIEW_BTN_POSITIVE_TEXT));
		confirmButton.setOnClickListener(clickListener);
		
		// The same zero-width stretch, with 48dp side margins. The button is 44dp tall and 24dp
		// above the bottom, and its id 10105 is what the channel list's ABOVE rule uses.
		relativeParams = new RelativeLayout.LayoutParams(0, DensityUtils.dip2px(context, 44));
		relativeParams.bottomMargin = DensityUtils.dip2px(context, 24);
		relativeParams.leftMargin = DensityUtils.dip2px(context, 48);
		relativeParams.rightMargin = DensityUtils.dip2px(context, 48);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		confirmButton.setLayoutParams(relativeParams);
		contentLayout.addView(confirmButton);
	}

	/**
	 * 创建支付列表
	 * @param context
	 */
	private void buildChannelList(Context context) {
		payListView = new ListView(context);
		payListView.setDividerHeight(0);
		payListView.setFooterDividersEnabled(false);
		payListView.setAnimationCacheEnabled(false);
		// A transparent selector suppresses the default pressed highlight on rows.
		payListView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
		payListView.setVerticalScrollBarEnabled(true);
		payListView.setScrollbarFadingEnabled(false);
		// Children inside a row cannot take focus; the adapter's own item listener handles row
		// taps.
		payListView.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
		
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		relativeParams.addRule(RelativeLayout.BELOW, 10104);
		relativeParams.addRule(RelativeLayout.ABOVE, 10105);
		// The 12dp top and bottom margins keep rows off the divider and the button.
		relativeParams.setMargins(DensityUtils.dip2px(context, 6), DensityUtils.dip2px(context, 12),
				DensityUtils.dip2px(context, 6), DensityUtils.dip2px(context, 12));
		payListView.setLayoutParams(relativeParams);
		contentLayout.addView(payListView);

	}

	/**
	 * 创建货币选择弹框
	 * @param context
	 */
	private void buildCurrencyPopup(final Context context) {
		// Fixed 92×168dp list inside a FrameLayout, shown as a focusable popup that closes on an
		// outside touch.
		popupContent = new FrameLayout(context);
		popupContent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		currencyListView = new ListView(context);
		currencyListView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
		currencyListView.setDividerHeight(0);
		currencyListView.setFooterDividersEnabled(false);
		currencyListView.setVerticalScrollBarEnabled(false);
		currencyListView.setBackgroundColor(Color.parseColor("#FFF5F5F5"));
		currencyListView.setLayoutParams(new FrameLayout.LayoutParams(DensityUtils.dip2px(context, 92), 
				DensityUtils.dip2px(context, 168)));
		currencyListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// Tapping the current currency is ignored. With position 0 selected, tapping 0
					// does nothing, while tapping 2 calls the controller and records 2.
					if(selectedCurrencyPosition != position){
						controller.onCurrencySelected(context, position);
						selectedCurrencyPosition = position;
					}
			}
		});
		popupContent.addView(currencyListView);
		currencyPopup = new PopupWindow(popupContent, DensityUtils.dip2px(context, 92), 
				DensityUtils.dip2px(context, 168), true);
		// A background drawable is set because some platform releases only dismiss a popup on
		// outside touch or Back when it has one.
		currencyPopup.setBackgroundDrawable(new PaintDrawable());
		currencyPopup.setFocusable(true);
		currencyPopup.setOutsideTouchable(true);	
	}

	/**
	 * The displayed text changes first, then the controller receives the same amount and a
	 * discount request follows.
	 */
	@Override
	public void setAmountText(String amount) {
		amountText.setText(amount);
		onAmountChanged(amount);
		
	}


	
	/**
	 * Only the button's background changes, between a theme gradient and a flat rounded fill. The
	 * click listener still calls startPay either way.
	 */
	@Override
	public void setConfirmEnabled(boolean enabled) {
		if(enabled){
			BitmapUtils.setGradientBackground(confirmButton, PayConstants.COLOR_THEME, PayConstants.COLOR_THEME2, DensityUtils.dip2px(context, 24));
		}else{
			BitmapUtils.setRoundBackground(confirmButton, PayConstants.COLOR_BTN_UNABLE, DensityUtils.dip2px(context, 24));
		}
		
	}

	/** The player asks to leave (Back): as the close button. */
	public void confirmExit() {
		controller.confirmExit(context);
	}

	@Override
	public void release() {
		// This is the only null check on controller, so release can run even if bindView never
		// did.
		if(controller != null)
			controller.release();
	}
	
	/**
	 * Routes clicks by comparing the view reference. The currency popup drops down under the
	 * selector, shifted 16dp to the left.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == confirmButton) {
				// 确认支付
				controller.startPay(context);
				
			} else if (v == closeButton) {
				controller.confirmExit(context);
				
			} else if (v == currencySelector) {
				currencyPopup.showAsDropDown(v, DensityUtils.dip2px(context, -16), 0);
			}
		}
	};
	
	/**
	 * 刷新支付管道列表
	 */
	private void refreshChannelList() {
		// Hands the latest channel list to the adapter created in bindChannelAdapters.
		payListAdapter.setItems(channels);
	}
	
	/**
	 * 绑定适配器
	 * @param context
	 */
	private void bindChannelAdapters(Context context) {
		// currency
		currencyAdapter = new CurrencyAdapter(context, PayManager.getInstance().getCurrencyList());
		// The adapter wraps the list returned by PayManager.getCurrencyList, so the rows follow
		// that list's order.
		currencyListView.setAdapter(currencyAdapter);
		
		// Scrolls the popup list to the first currency flagged selected; if none is flagged, the
		// list stays at the top.
		for(int i = 0; i < PayManager.getInstance().getCurrencyList().size(); i++){
			ChannelInfo item = PayManager.getInstance().getCurrencyList().get(i);
			if(item.isSelected()){
				currencyListView.setSelection(i);
				break;
			}
		}
		
		// pay channels
		payListAdapter = new ChannelListAdapter(context, tradeInfo);
		// The adapter reports the tapped list, position, area id and enabled flag. All four are
		// passed unchanged to the controller along with the dialog's own context.
		payListAdapter.setOnItemClickListener(new ChannelListAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(List<ChannelInfo> items, int position,
					int areaId, boolean enabled) {
				controller.onChannelSelected(PayChannelDialog.this.context, items, position, areaId, enabled);
			}
		});
		payListView.setAdapter(payListAdapter);		
	}

}
