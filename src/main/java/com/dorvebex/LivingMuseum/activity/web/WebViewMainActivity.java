/*
 * Shows one of the app's main web pages in a pull-to-refresh WebView, picked by the intent's
 * "mainUrl" index into Constant.mainUrls. initWebView sets the WebView's clients, JavaScript
 * bridge and settings, then loads the page. It runs from initView and again on every pull-down
 * refresh. Links the page navigates to are opened in WebViewTempActivity rather than in place. The
 * chrome client adds a loading overlay to the root layout once and reuses it, and replaces
 * JavaScript alert and confirm with native dialogs. The left image button opens ScanCodeActivity
 * for a result.
 */
package com.dorvebex.LivingMuseum.activity.web;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorvebex.LivingMuseum.R;
import com.dorvebex.LivingMuseum.activity.ScanCodeActivity;
import com.dorvebex.LivingMuseum.activity.base.BaseActivity;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.utils.LogUtils;
import com.dorvebex.LivingMuseum.utils.SystemUtils;
import com.dorvebex.LivingMuseum.widget.NoticeDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.handmark.pulltorefresh.library.widget.PullRefreshWidget;

/**
 * Title: WebViewMainActivity
 * 下啦刷新Webview all general webview
 *
 */
public class WebViewMainActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<WebView>, View.OnClickListener {
	/**
	 * Request code passed with the ScanCodeActivity launch in onClick.
	 */
	public static final int SCANNING_REQUEST_CODE = 1;
	private RelativeLayout layout;
	private ProgressBar progressBar = null;
	private RelativeLayout progressBar_circle = null;
	/**
	 * Compared against progressStyle. progressStyle starts as Circle and is never reassigned in
	 * this class, so the circle overlay is the one used.
	 */
	public static int Circle = 1;// 风格-circle
	public static int Horizontal = 2; // 风格-水平的
	/**
	 * Pixel height passed to addView when the horizontal bar is used.
	 */
	private int barHeight = 8; // bar的高度
	/**
	 * Set true after the first inflation and never reset, so later page loads and refreshes reuse
	 * the same overlay view.
	 */
	private boolean isAdd = false; // 解决progress多次添加问题
	private int progressStyle = Circle; // 进度条的风格
	private PullToRefreshWebView mPullRefreshWebView;
	private WebView webView;
	private NoticeDialog warnDialog;
	/**
	 * Index into Constant.mainUrls. An index outside the array makes initWebView throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int position;
	private PullRefreshWidget pullRefreshWidget;
    private String title = null;
	private final String  TAG = "WebMainView open url";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_pull_to_refresh_webview);
	}

	@Override
	protected void findViewById() {
		layout = (RelativeLayout) findViewById(R.id.webview_layout);
		mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview);
	}

	@Override
	protected void initListener() {
		leftImg.setOnClickListener(this);
        mPullRefreshWebView.setOnRefreshListener(this);  
	}

	@Override
	protected void initView() {
		// Only shows the warning layout; the page load below still runs.
		if(!SystemUtils.isNetworkAvailable()){
			setWarnLayoutShow(true);
		}
        Intent textIntent = getIntent();
        Bundle bundle = textIntent.getExtras();
        title = bundle.getString("title");
        // getInt yields 0 when the extra is absent, so the first main URL is loaded by default.
        position = bundle.getInt("mainUrl");
		
		setLeftButtonShow(false);
		setRightButtonShow(false);
		setLeftImageViewShow(true);
		// A null or empty title leaves the current title, though onPageFinished later replaces it
		// with the page's own title.
		if(!SystemUtils.isEmpty(title)){
			setActivityTitle(title);
		}
		initWebView();
	}

	@Override
	public void onRefresh(final PullToRefreshBase<WebView> refreshView) {
		// Rebuilds the whole WebView setup and reloads the URL. The refresh indicator is closed by
		// a fixed 2000 ms timer, whether or not the page has finished loading.
		initWebView();
		//设置延时刷新时间
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshView.onRefreshComplete();
			}
		}, 2000);
	}

	/**
	 * CLass desc: js 主页面webview
	 */
	private void initWebView() {
		// 设置PullRefreshWebView的刷新模式为下拉刷新
		mPullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		webView = mPullRefreshWebView.getRefreshableView(); 
        String url = new Constant().mainUrls[position];
		LogUtils.i(TAG,url);
        
		webView.setWebViewClient(initWebViewClient());
		// 注入js函数监听 设置JavaScript接口，并将其与一个名称相关联
		webView.addJavascriptInterface(new WebViewFuaction(this, this, titleLayout),
				"webViewFuaction");

		webView.setWebChromeClient(initWebChromeClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
	    webView.getSettings().setSupportZoom(false);
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);  //提高渲染优先级
		
		webSettings.setDomStorageEnabled(true);// 支持localStorage html5特性

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存模式

		// 开启 Application Caches 功能
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024); // 缓存最多8M
		webSettings.setAllowFileAccess(true); // 允许WebView访问文件数据
		webSettings.setAppCacheEnabled(true);// 开启 缓存功能
		
		
		webSettings.setAllowFileAccess(true); // 允许WebView访问文件数据
		webSettings.setAppCacheEnabled(true);// 开启 缓存功能
		webSettings.setSaveFormData(false);    //是否保存 表单数据
		// Set before loadUrl so scripts and the bridge work from the first load.
		webSettings.setJavaScriptEnabled(true); // 支持js  
		webView.loadUrl(url);
	}

	/**
	 * 说明: 新页面 webViewClient
	 * 
	 * @return
	 */
	private WebViewClient initWebViewClient() {
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 覆盖
				Intent intent = new Intent(WebViewMainActivity.this, WebViewTempActivity.class); // 新页面打开
				intent.putExtra("tempUrl", url);
				startActivity(intent);
				return true; // 拦截 webView内部连接访问
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}
			
			//加载失败处理
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces the failed page with a bundled asset page: the network-error page when
				// no connection is available, otherwise the service-error page.
				if(!SystemUtils.isNetworkAvailable()){
					view.loadUrl("file:///android_asset/netWorkErrorHtml.html");					
				}else{
					view.loadUrl("file:///android_asset/serviceEerrorHtml.html");
				}
			}
			// 加载完成
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			    // Reads the webView field rather than the view parameter, and after every load
			    // sets the activity title to the page's title.
			    String title = webView.getTitle();
			    setActivityTitle(title);
				if (!webView.getSettings().getLoadsImagesAutomatically()) {
					webView.getSettings().setLoadsImagesAutomatically(true);
				}
			}
		};
	}

	/**
	 * 说明: 新页webChromeClient
	 * 
	 * @return
	 */
	private WebChromeClient initWebChromeClient() {
		return new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Below 100, the first callback inflates the overlay, adds it to layout and sets
				// isAdd; each callback then makes it visible. At 100 it is hidden. For example,
				// progress 10 adds and shows the circle overlay, 60 keeps it visible, and 100 sets
				// it to GONE.
				super.onProgressChanged(view, newProgress);
				// 载入进度改变而触发  
				if (newProgress == 100) {// 当页面读取结束，progress消失
					if (progressStyle == Horizontal) {
						progressBar.setVisibility(View.GONE);
					} else {
						// Guards the case where 100 arrives before any lower value, when no circle
						// overlay has been inflated yet.
						if (progressBar_circle != null)
							progressBar_circle.setVisibility(View.GONE);
					}
				} else {
					if (!isAdd) {
						if (progressStyle == Horizontal) {
							progressBar = (ProgressBar) LayoutInflater.from(WebViewMainActivity.this).inflate(R.layout.progress_horizontal,null);
							progressBar.setMax(100);
							progressBar.setProgress(0);
							layout.addView(progressBar, RelativeLayout.LayoutParams.MATCH_PARENT, barHeight);
						} else {
							progressBar_circle = (RelativeLayout) LayoutInflater.from(WebViewMainActivity.this).inflate(R.layout.progress_circle,null);
							layout.addView(progressBar_circle, RelativeLayout.LayoutParams.MATCH_PARENT,	RelativeLayout.LayoutParams.MATCH_PARENT);
						}
						isAdd = true;
					}
					// 设置进度
					if (progressStyle == Horizontal) {
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(newProgress);
					} else {
						progressBar_circle.setVisibility(View.VISIBLE);
					}
				}
			}

			// 截取 onjsAlert 自定义对话框
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Non-cancelable dialog with only an OK button. OK calls result.cancel() and then
				// runs java_call() in the page. Returning true tells the WebView the alert was
				// handled here.
				Dialog dialog = new AlertDialog.Builder(
						WebViewMainActivity.this).setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										result.cancel();
										// 执行js确定事件
										webView.loadUrl("javascript:java_call()");
									}
								}).create();
				dialog.setCancelable(false);
				dialog.show();
				return true;
			}

			// 截取 onjsConfirm自定义对话框，执行js确定事件
			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				// The first listener answers the JavaScript confirm with cancel (false) and the
				// second with confirm (true). The listeners read warnDialog, which has been
				// assigned by the time a button can be clicked.
				warnDialog = new NoticeDialog(WebViewMainActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						warnDialog.dismiss();
						result.cancel(); // 执行js取消事件
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						warnDialog.dismiss();
						result.confirm(); // 执行js确定事件
					}
				}).setMessage(message);
				warnDialog.setCancelable(false);
				warnDialog.show();
				return true;
			}
		};
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, reporting it as not handled here.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.img_left:
            // Only the left image is handled. The scanner is started with FLAG_ACTIVITY_CLEAR_TOP
            // and returns its result under SCANNING_REQUEST_CODE.
            Intent intent = new Intent(this,ScanCodeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, SCANNING_REQUEST_CODE);
            break;
		default:
			break;
		}
	}	
	
}
