/*
 * The "Mine" personal-centre screen: it shows the user's name, collection and history counts, and
 * order-status badges, plus a menu list, all loaded from the server. initView starts two
 * background tasks. One fills the text counters and the WaterDrop badges. The other builds the
 * menu rows and wires their clicks. Tapping a tile or a menu row opens WebViewTempActivity with a
 * "tempUrl" extra taken from Constant or from the menu data, except the feedback row, which opens
 * FeedBackActivity. A static field exposes the current instance to other classes through
 * getContext().
 */
package com.dorvebex.LivingMuseum.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.view.drop.CoverManager;
import com.dk.view.drop.WaterDrop;
import com.dorvebex.LivingMuseum.R;
import com.dorvebex.LivingMuseum.activity.base.BaseActivity;
import com.dorvebex.LivingMuseum.activity.setting.FeedBackActivity;
import com.dorvebex.LivingMuseum.activity.setting.SettingActivity;
import com.dorvebex.LivingMuseum.activity.web.WebViewTempActivity;
import com.dorvebex.LivingMuseum.bean.CenterMenu;
import com.dorvebex.LivingMuseum.bean.GetCenterMenuBean;
import com.dorvebex.LivingMuseum.bean.GetUserCenterBean;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.service.CenterMenuService;
import com.dorvebex.LivingMuseum.service.UserCenterService;
import com.dorvebex.LivingMuseum.share.Share;
import com.dorvebex.LivingMuseum.utils.SystemUtils;
import com.dorvebex.LivingMuseum.widget.LMToast;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the shared click listener for every summary tile; onClick picks the destination by view
 * id.
 */
public class MineActivity extends BaseActivity implements View.OnClickListener {

    private TextView userNameTv; // 用户名称
    private LinearLayout storeLayout; // 收藏文化
    private LinearLayout commodityLayout; // 收藏商品
    private LinearLayout historyLayout; // 浏览足迹
    private TextView storeAmount; // 文化总数
    private TextView commodityAmount; // 商品总数
    private TextView historyAmount; // 历史总数
    private RelativeLayout obligationLayout; // 未付款
    private RelativeLayout shippedLayout; // 未发货
    private RelativeLayout receiptLayout; // 未收货
    private RelativeLayout pickupLayout; // 待自提
    private RelativeLayout scoreLayout; // 积分
    private RelativeLayout orderLayout; // 其他订单

    /**
     * These badges start in whatever visibility the layout gives them. onPostExecute only ever
     * makes them VISIBLE, and only for a count that is non-null and not "0".
     */
    private WaterDrop obligationAmount; // 未付款
    private WaterDrop shippedAmount; // 未发货
    private WaterDrop receiptAmount; // 未收货
    private WaterDrop pickupAmount; // 待自提
    private WaterDrop scoreAmount;// 积分

    private ListView centerMenuList; // 个人中心菜单

    /**
     * Holds the most recently constructed instance until it is destroyed. getContext() returns
     * null before any MineActivity has been created and after that instance is destroyed.
     */
    private static MineActivity mineActivity;

    /**
     * The returned instance can be null or a destroyed-then-replaced screen, so callers must check
     * for null before using it.
     */
    public static MineActivity getContext() {
        return mineActivity;
    }

    /**
     * The static reference is set at construction, before onCreate. A newly created MineActivity
     * therefore replaces an older one even while the older one is still alive.
     */
    public MineActivity() {
        mineActivity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_mine);
        // Initialises the shared CoverManager singleton with this activity so the WaterDrop badges
        // can run their drag animation. Drag distance and explosion time are both set to 150, in
        // the library's own units.
        CoverManager.getInstance().init(this);// 水滴动画
        CoverManager.getInstance().setMaxDragDistance(150);// 展开距离
        CoverManager.getInstance().setExplosionTime(150);// 爆炸时间
    }

    @Override
    protected void findViewById() {
        // Each cast must match the view type declared in activity_mine. A layout change to a
        // different widget type would throw ClassCastException here.
        userNameTv = (TextView) this.findViewById(R.id.username_tv);
        storeLayout = (LinearLayout) this.findViewById(R.id.store_layout);
        commodityLayout = (LinearLayout) this.findViewById(R.id.commodity_layout);
        historyLayout = (LinearLayout) this.findViewById(R.id.history_layout);
        storeAmount = (TextView) this.findViewById(R.id.store_amount);
        commodityAmount = (TextView) this.findViewById(R.id.commodity_amount);
        historyAmount = (TextView) this.findViewById(R.id.history_amount);
        obligationLayout = (RelativeLayout) this.findViewById(R.id.obligation_layout);
        shippedLayout = (RelativeLayout) this.findViewById(R.id.shipped_layout);
        receiptLayout = (RelativeLayout) this.findViewById(R.id.receipt_layout);
        pickupLayout = (RelativeLayout) this.findViewById(R.id.pickup_layout);
        scoreLayout = (RelativeLayout) this.findViewById(R.id.score_layout);
        obligationAmount = (WaterDrop) this.findViewById(R.id.obligation_amount);
        shippedAmount = (WaterDrop) this.findViewById(R.id.shipped_amount);
        receiptAmount = (WaterDrop) this.findViewById(R.id.receipt_amount);
        pickupAmount = (WaterDrop) this.findViewById(R.id.pickup_amount);
        scoreAmount = (WaterDrop) this.findViewById(R.id.score_amount);
        orderLayout = (RelativeLayout) this.findViewById(R.id.order_layout);

        centerMenuList = (ListView) this.findViewById(R.id.center_menu_list);
    }

    @Override
    protected void initListener() {
        /** 跳转到设置页面 */
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        // userNameTv is registered but has no case in onClick, so its clicks reach the default
        // branch and start nothing.
        userNameTv.setOnClickListener(this);
        storeLayout.setOnClickListener(this);
        commodityLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        obligationLayout.setOnClickListener(this);
        shippedLayout.setOnClickListener(this);
        receiptLayout.setOnClickListener(this);
        pickupLayout.setOnClickListener(this);
        scoreLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // The warning layout is only shown, not acted on: both server tasks below are still
        // started when offline.
        if (!SystemUtils.isNetworkAvailable()) {
            this.setWarnLayoutShow(true);
        }
        setLeftButtonShow(false);
        setRightButtonShow(false);
        setLeftImageViewShow(true);
        leftImg.setBackgroundResource(R.drawable.title_setting);
        setActivityTitle("我的");
        getUserCenterBean();
        getMenuTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mineActivity == this) {
            mineActivity = null;
        }
    }

    /**
     * The server call runs in doInBackground, off the UI thread. All view updates happen in
     * onPostExecute, which runs on the UI thread.
     */
    public void getUserCenterBean() {
        new AsyncTask<Void, Void, GetUserCenterBean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected GetUserCenterBean doInBackground(Void... params) {
                return UserCenterService.getUserInfo();
            }

            @Override
            protected void onPostExecute(GetUserCenterBean result) {
                // A null result is treated as a failed request. In that case the name field shows
                // "服务器异常" and no counters or badges are touched.
                if (null != result) {
                    userNameTv.setText(result.getUsername());
                    storeAmount.setText(result.getNum1());
                    commodityAmount.setText(result.getNum2());
                    historyAmount.setText(result.getNum3());

                    // Badge mapping: num4 is unpaid, num5 is unshipped, num8 is not yet received,
                    // num6 is awaiting pickup, and num7 is points. For example, num4 = "3" makes
                    // the unpaid badge visible with text 3, while "0" or null leaves it as it was.
                    if (result.getNum4() != null && !"0".equals(result.getNum4())) {
                        obligationAmount.setVisibility(View.VISIBLE);
                        obligationAmount.setText(result.getNum4());
                    }
                    if (result.getNum5() != null && !"0".equals(result.getNum5())) {
                        shippedAmount.setVisibility(View.VISIBLE);
                        shippedAmount.setText(result.getNum5());
                    }
                    if (result.getNum8() != null && !"0".equals(result.getNum8())) {
                        receiptAmount.setVisibility(View.VISIBLE);
                        receiptAmount.setText(result.getNum8());
                    }
                    if (result.getNum6() != null && !"0".equals(result.getNum6())) {
                        pickupAmount.setVisibility(View.VISIBLE);
                        pickupAmount.setText(result.getNum6());
                    }
                    if (result.getNum7() != null && !"0".equals(result.getNum7())) {
                        scoreAmount.setVisibility(View.VISIBLE);
                        scoreAmount.setText(result.getNum7());
                    }
                } else {
                    userNameTv.setText("服务器异常");
                }
            }
        }.execute();
    }

    /**
     * Forwards the result to the Umeng SSO handler registered for this requestCode, so a
     * social-login authorisation started from this screen can complete. Results with no matching
     * handler are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UMSsoHandler ssoHandler = Share.mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // One intent is built before the switch. It is only started in the branches that add a
        // "tempUrl".
        Intent intent = new Intent(this, WebViewTempActivity.class);
        switch (v.getId()) {
            // 收藏商品
            case R.id.commodity_layout:
                // collectUrls and waitUrls are read from a fresh Constant instance on each click.
                // Index mapping: collectUrls 0 is commodities, 1 is culture favourites and 2 is
                // history; waitUrls 0 to 5 follow the order tiles from unpaid through to other
                // orders.
                intent.putExtra("tempUrl", new Constant().collectUrls[0]);
                this.startActivity(intent);
                break;

            // 收藏文化
            case R.id.store_layout:
                intent.putExtra("tempUrl", new Constant().collectUrls[1]);
                this.startActivity(intent);
                break;

            // 浏览足迹
            case R.id.history_layout:
                intent.putExtra("tempUrl", new Constant().collectUrls[2]);
                this.startActivity(intent);
                break;

            // 未付款
            case R.id.obligation_layout:
                intent.putExtra("tempUrl", new Constant().waitUrls[0]);
                this.startActivity(intent);
                break;

            // 未发货
            case R.id.shipped_layout:
                intent.putExtra("tempUrl", new Constant().waitUrls[1]);
                this.startActivity(intent);
                break;

            // 未收货
            case R.id.receipt_layout:
                intent.putExtra("tempUrl", new Constant().waitUrls[2]);
                this.startActivity(intent);
                break;

            // 待自提
            case R.id.pickup_layout:
                intent.putExtra("tempUrl", new Constant().waitUrls[3]);
                this.startActivity(intent);
                break;

            // 积分
            case R.id.score_layout:
                intent.putExtra("tempUrl", new Constant().waitUrls[4]);
                this.startActivity(intent);
                break;

            // 其他订单
            case R.id.order_layout:
                intent.putExtra("tempUrl", new Constant().waitUrls[5]);
                this.startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 获取个人中心菜单
     */
    private void getMenuTask() {
        // Loads the menu rows in the background. When the list is non-empty, it installs both the
        // adapter and the row click handling in onPostExecute.
        new AsyncTask<Void, Void, GetCenterMenuBean>() {
            @Override
            protected GetCenterMenuBean doInBackground(Void... params) {
                return CenterMenuService.getCenterMenu();
            }

            @Override
            protected void onPostExecute(final GetCenterMenuBean result) {
                // Only address and title are copied into fresh CenterMenu objects, so those are
                // the only fields the adapter can show.
                List<CenterMenu> cms = new ArrayList<CenterMenu>();
                // This check assumes getMenuList() is non-null whenever result is non-null. A null
                // result or an empty list leaves the ListView with no adapter and no click
                // listener.
                if (result != null && result.getMenuList().size() > 0) {

                    for (int i = 0; i < result.getMenuList().size(); i++) {
                        CenterMenu centerMenu = new CenterMenu();
                        centerMenu.setAddress(result.getMenuList().get(i).getAddress());
                        centerMenu.setTitle(result.getMenuList().get(i).getTitle());
                        cms.add(centerMenu);
                    }
                    final CenterMenuAdapter centerMenuAdapter = new CenterMenuAdapter(cms);
                    centerMenuList.setAdapter(centerMenuAdapter);

                    // The listener reads rows from result rather than cms. Positions still line up
                    // because cms was built from result in the same order, one entry per row.
                    centerMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(MineActivity.this, WebViewTempActivity.class);
                            // Rows are decided in this order. A row titled "意见反馈" always opens
                            // FeedBackActivity, whatever its address is. Any other row with an
                            // empty address only shows the "watting" toast. Every remaining row
                            // opens the web view at address + cs.params; for example, a title "A"
                            // with address "" toasts, while address "x" loads "x" followed by
                            // params.
                            if (!"意见反馈".equals(result.getMenuList().get(position).getTitle()) && "".equals(result.getMenuList().get(position).getAddress())) {
                                LMToast.showToast(R.string.watting);
                            } else if ("意见反馈".equals(result.getMenuList().get(position).getTitle())) {
                                Intent feedBack = new Intent();
                                feedBack.setClass(MineActivity.this, FeedBackActivity.class);
                                startActivity(feedBack);
                            } else {
                                Constant cs = new Constant();
                                intent.putExtra("tempUrl", result.getMenuList().get(position).getAddress() + cs.params);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }.execute();
    }

    /**
     * 个人中心菜单适配器
     */
    private class CenterMenuAdapter extends BaseAdapter {
        /**
         * The inflater is bound to the enclosing activity, so the adapter can only be built while
         * a MineActivity exists.
         */
        private LayoutInflater mInflater = LayoutInflater.from(MineActivity.this);
        /**
         * This is the list built in getMenuTask, held by reference; getCount and getView both read
         * it directly.
         */
        private List<CenterMenu> cms;

        public CenterMenuAdapter(List<CenterMenu> cms) {
            this.cms = cms;
        }

        @Override
        public int getCount() {
            return cms.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position rather than the CenterMenu, so callers of
            // getItemAtPosition receive an Integer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Standard holder pattern: a new row inflates the item layout and caches its views in
            // a tag. A recycled row reuses that tag, avoiding a findViewById on every bind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_user_menu_center, null);
                holder = new ViewHolder();

                holder.menuLayout = (RelativeLayout) convertView.findViewById(R.id.center_menu_layout);
                holder.menuTitle = (TextView) convertView.findViewById(R.id.menu_title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the title is bound per row. The cached menuLayout is not touched here, and the
            // address stays in result for the click handler.
            holder.menuTitle.setText(cms.get(position).getTitle());
            return convertView;
        }
    }

    /**
     * Caches the two views of one item_user_menu_center row. An instance is stored as the row
     * view's tag.
     */
    public final class ViewHolder {
        public RelativeLayout menuLayout;
        public TextView menuTitle;
    }
}
