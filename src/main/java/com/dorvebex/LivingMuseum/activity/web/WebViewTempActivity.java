/*
 * Shows one web page in a WebView, taken from the "tempUrl" extra or, for the Constant.SIDE type,
 * built once a location broadcast arrives. initView registers the location receiver and then
 * either shows loading and waits (SIDE) or calls initWebView at once; the receiver fills url and
 * calls initWebView itself. The JavaScript bridge is attached only when isOwnUrl accepts the
 * starting url. After the first page finishes, or when a link would change whether the bridge
 * applies, the link opens in a new instance of this activity. The back key walks WebView history
 * before finishing.
 */
package com.dorvebex.LivingMuseum.activity.web;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorvebex.LivingMuseum.R;
import com.dorvebex.LivingMuseum.activity.ScanCodeActivity;
import com.dorvebex.LivingMuseum.activity.base.BaseActivity;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.common.RequestUrl;
import com.dorvebex.LivingMuseum.net.HttpConnection;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.dorvebex.LivingMuseum.utils.LogUtils;
import com.dorvebex.LivingMuseum.utils.SystemUtils;
import com.dorvebex.LivingMuseum.widget.NoticeDialog;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

/**
 * 临时webview页面
 * 
 */
@SuppressWarnings("deprecation")
public class WebViewTempActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Loaded only by initWebView; also used by the back key handler and by the alert button's
	 * javascript: call.
	 */
	private WebView webView;
	
    public static final int SCANNING_REQUEST_CODE = 1;
    private RelativeLayout layout;
	private ProgressBar progressBar = null;//等待进度条
	private RelativeLayout progressBar_circle = null;//等待转圈加载
	/**
	 * Height in pixels given to the horizontal bar when it is added to layout.
	 */
	private int barHeight = 8;
    /**
     * Set once the progress view is inflated and added, so onProgressChanged adds it only at the
     * first progress below 100.
     */
    private boolean isAdd = false;//是否是第一次进入   是否启动webview加载 后等待圈
    public static int Circle = 1;//转圈样式
    public static int Horizontal = 2;//水平增长
    /**
     * Picks the indicator that onProgressChanged builds; with the default Circle only
     * progressBar_circle is created and progressBar stays null.
     */
    private int progressStyle = Circle;
    private Handler handler = new Handler();
    private PullToRefreshWebView mPullRefreshWebView;
    /**
     * Becomes true at the first onPageFinished and stays true; until then shouldOverrideUrlLoading
     * treats navigations as redirects of the first page.
     */
    private boolean pageFinished = false;//首个页面是否加载完成
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_webview);
	}
	
	@Override
	protected void findViewById() {
		// layout is the parent the progress views are added to in onProgressChanged.
		layout = (RelativeLayout) this.findViewById(R.id.webview_layout);
		webView = (WebView) findViewById(R.id.webview_id);
	}

	@Override
	protected void initListener() {
		// The left image finishes the activity through onClick, while the back key first steps
		// back through page history.
		leftImg.setOnClickListener(this);
	}

	private String title = null;
	@Override
	protected void initView() {
		//注册定位广播接收
		IntentFilter backPathFilter = new IntentFilter();  
		backPathFilter.addAction("com.hph.LocationAction");  
		backPathFilter.setPriority(10);    
		// Registered before url is read so a SIDE page can be served when a location broadcast
		// arrives; onDestroy unregisters it. Priority 10 only matters for ordered broadcasts.
		registerReceiver(locationRec, backPathFilter); 
		Intent intent = getIntent();
		// A missing tempType gives 0, so pages opened from links here, which pass only tempUrl,
		// take the else branch.
		int type = intent.getIntExtra("tempType", 0);
		url = intent.getStringExtra("tempUrl");
		initTitle();
		// For SIDE the web view is not set up here; the location receiver builds url and calls
		// initWebView.
		if(type == Constant.SIDE){//附近光波机处理往url后拼接经纬度参数
			showLoading();
		}else{
			initWebView();
		}
	}

	private void initTitle() {
		// Only shows the warning bar; loading still goes ahead and onReceivedError picks the
		// offline page.
		if(!SystemUtils.isNetworkAvailable()){
			setWarnLayoutShow(true);
		}
		setLeftButtonShow(false);
		setRightButtonShow(false);
		setLeftImageViewShow(true);
		leftImg.setBackgroundResource(R.drawable.title_back);
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(locationRec);//销毁广播
	}
	
	/**
	 * 接收广播收的经纬度信息
	 */
	private String url = new String();
	private BroadcastReceiver locationRec = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {
        	// Acts only for a SIDE page whose url is still empty, so later location updates don't
        	// reload the page.
        	if (getIntent().getIntExtra("tempType", 0) != Constant.SIDE || !SystemUtils.isEmpty(url)) {
        		return;//只有等待定位的附近页面加载一次
        	}
        	dismissLoading();
	    	String longitude = LMSharedPref.getLocationInfo().getLongitude();
	    	String latitude = LMSharedPref.getLocationInfo().getLatitude();
	    	// Coordinates come from the stored location, not from the broadcast extras; e.g.
	    	// longitude 116.3 and latitude 39.9 append &longitude=116.3&latitude=39.9 to
	    	// mainUrls[2].
	    	url = new Constant().mainUrls[2]+"&"+"longitude="+longitude+"&"+"latitude="+latitude;
	    	Log.i("system.out", "gps url="+url);
	    	initWebView();
        }  
    }; 
	
	/**
	 * 初始化webView控件
	 */
	private void initWebView() {
		LogUtils.i("webTemp open url", url);
		// An empty url closes the activity rather than showing a blank page.
		if (SystemUtils.isEmpty(url)) {
			finish();
			return;
		}
		webView.setWebViewClient(initWebViewClient());
		// The bridge is chosen once, from the first url; shouldOverrideUrlLoading keeps pages of
		// the other kind out of this view so the choice still fits.
		if (isOwnUrl(url)) {//js接口只给本应用的页面
			webView.addJavascriptInterface(new WebViewFuaction(this, WebViewTempActivity.this, titleLayout), "webViewFuaction");
		}
		webView.setWebChromeClient(initWebChromeClient());
		//设置WebView属性
		WebSettings webSettings = webView.getSettings();
		// Together with overview mode, pages are laid out at their declared width and zoomed out
		// to fit the screen.
		webSettings.setUseWideViewPort(true);  
        webSettings.setLoadWithOverviewMode(true); 
        webView.getSettings().setSupportZoom(false);  
		
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); 
        webSettings.setDomStorageEnabled(true);
        //设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式
      //开启H5(APPCache)缓存功能
      webSettings.setAppCacheMaxSize(8 * 1024 * 1024); // 设置缓冲大小为8M
      webSettings.setAllowFileAccess(false);
      webSettings.setAppCacheEnabled(true); // 启用缓存
      webSettings.setAllowFileAccess(false);
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(false);
		// JavaScript must be on for the bridge and for the javascript: call made after an alert.
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}

	/** 本应用的页面：商城或服务器地址 */
	private static boolean isOwnUrl(String url) {
		String host = Uri.parse(url).getHost();
		// Hosts are compared with those of RequestUrl.POST_URL and HttpConnection.getBaseUrl(); a
		// url without a host, such as file: or javascript:, counts as own only if
		// ScanCodeActivity.isMallUrl accepts it.
		return ScanCodeActivity.isMallUrl(url) || host != null && (host.equals(Uri.parse(RequestUrl.POST_URL).getHost())
				|| host.equals(Uri.parse(HttpConnection.getBaseUrl()).getHost()));
	}
	
	public WebViewClient initWebViewClient() {
		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.i("webTemp open url", url);
				// E.g. an own first page redirected to another own host before finishing stays
				// here; a redirect to an outside host opens a new activity, so it never gets this
				// view's bridge.
				if (!pageFinished && isOwnUrl(url) == isOwnUrl(WebViewTempActivity.this.url)) {
					return false;//首个页面加载完之前的跳转是重定向，js接口不变时在本页加载
				}
				// The new instance gets no tempType, so it loads tempUrl directly and decides its
				// own bridge.
				Intent intent = new Intent(WebViewTempActivity.this, WebViewTempActivity.class);
				intent.putExtra("tempUrl", url);
				startActivity(intent);
				// Returning true stops this view from loading the url itself.
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Set by any finished page, including the error pages loaded from assets.
				pageFinished = true;
				String title = webView.getTitle();
				setActivityTitle(title);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The asset page is chosen by connectivity at the moment of the error: no network
				// gives the network error page, otherwise the service error page.
				if (!SystemUtils.isNetworkAvailable()) {
					view.loadUrl("file:///android_asset/netWorkErrorHtml.html");
				}else {
					view.loadUrl("file:///android_asset/serviceEerrorHtml.html");
				}
			}
		};
		return webViewClient;
	}
	
	
	private NoticeDialog warnDialog;
	private WebChromeClient initWebChromeClient(){
        WebChromeClient webChromeClient = new  WebChromeClient(){
            @Override  
            public void onProgressChanged(WebView view, int newProgress) {  
                super.onProgressChanged(view, newProgress);
                	// At 100 the indicator is only hidden, not removed, so later loads in this
                	// view show it again.
                	if (newProgress == 100) {
                		if (progressStyle == Horizontal){//水平进度条  
                			progressBar.setVisibility(View.GONE); 
                        }else{
                        	// progressBar_circle is still null if the page reports 100 before any
                        	// lower value, since it is inflated only in the else branch.
                        	if (progressBar_circle != null)
                        		progressBar_circle.setVisibility(View.GONE);
                        }
                	}else{
                		if(!isAdd){		
                    		if(progressStyle == Horizontal){//水平进度条  
                    			progressBar = (ProgressBar) LayoutInflater.from(WebViewTempActivity.this).inflate(R.layout.progress_horizontal, null);
                    			progressBar.setMax(100);
                    			progressBar.setProgress(0);
                    			// Added over the web view with full width and barHeight, i.e. 8 px
                    			// high.
                    			layout.addView(progressBar, LinearLayout.LayoutParams.MATCH_PARENT, barHeight);
                            }else{
                            	progressBar_circle = (RelativeLayout) LayoutInflater.from(WebViewTempActivity.this).inflate(R.layout.progress_circle, null);
                            	layout.addView(progressBar_circle, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            }
                    		isAdd = true;
                    	}
                		
                		if (progressStyle == Horizontal){//水平进度条  
                			progressBar.setVisibility(View.VISIBLE);
                			progressBar.setProgress(newProgress);
                        }else{
                        	progressBar_circle.setVisibility(View.VISIBLE);
                        }
                	}
            }
            // Shows the message with a single OK button; after the JsResult is cancelled, the
            // page's java_call function is run.
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {  
                Dialog dialog = new AlertDialog.Builder(WebViewTempActivity.this)  
                .setMessage(message)  
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {  
                       public void onClick(DialogInterface dialog, int which) {  
                             result.cancel(); 
                             webView.loadUrl("javascript:java_call()");
                       }  
                  })  
                  .create();
                dialog.setCancelable(false);
                dialog.show();  
                return true;  
            }
            
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				// Kept in a field so the listeners, created before the dialog exists, can dismiss
				// it; the first button cancels result and the second confirms it.
				warnDialog = new NoticeDialog(WebViewTempActivity.this, 
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								warnDialog.dismiss();
								result.cancel();
							}
						},new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								warnDialog.dismiss();
								result.confirm();
							}
						}).setMessage(message);
				// The dialog can't be closed without a button, so the waiting script gets an
				// answer from one of them.
				warnDialog.setCancelable(false);
				warnDialog.show();
				return true;
            }
        };
		
		return webChromeClient;
	}
	
  
	/**
	 * Always reports the key as handled.
	 */
	private boolean onSysBackClick(){
		if(webView.canGoBack()){
			setTitle(title);
			webView.goBack();//返回上一页面
		}else{
			finish();//关闭当前页面
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled here; repeats from holding the key go to
		// super.onKeyDown.
		if ((keyCode == KeyEvent.KEYCODE_BACK) 
				&& event.getRepeatCount() == 0) {
			onSysBackClick();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
    /**
     * Sets the activity title 50 ms later through handler, which runs on the thread that created
     * the activity.
     */
    private void title(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setActivityTitle(title);
            }
        },50);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);  
	    
	}


}
