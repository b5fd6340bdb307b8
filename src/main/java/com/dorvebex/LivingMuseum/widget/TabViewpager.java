/*
 * Pairs a row of radio-button tabs with a CustomViewPager, so that choosing a tab highlights it
 * and switches to that page. initTabs must run before setAdapter, because setAdapter registers the
 * page-change listener that initTabs saves. It must also run before setTabCurrentItem, which
 * indexes the button list that initTabs builds. Each tab gets a TabOnClickListener that holds its
 * index. A click records that index in mainPosition and, unless the saved-shop check refuses it,
 * calls setTabCurrentItem.
 */
package com.dorvebex.LivingMuseum.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.dorvebex.LivingMuseum.R;
import com.dorvebex.LivingMuseum.bean.OptionMenu;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;

import java.util.ArrayList;
import java.util.List;

public class TabViewpager extends LinearLayout {
	private Context mContext; 
	/**
	 * Index of the last tab clicked, updated even when the click is refused. It stays at -1 until
	 * a tab is clicked.
	 */
	public int mainPosition=-1;
	private LinearLayout mTabHost;  
	private CustomViewPager mViewpager;  
	private int mTabWidth;  
	private List<RadioButton> tabBtnes; 
	private List<OptionMenu> optionMenus;
	private ViewPager.OnPageChangeListener pagerChangeListener;
	
	public TabViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		View view = inflate(context, R.layout.tabviewpager, this);  
		mTabHost=(LinearLayout)view.findViewById(R.id.tab_host);  
		mViewpager=(CustomViewPager)view.findViewById(R.id.view_pager);  
	}
	
	/**
	 * Splits the width evenly with integer division: for example, 1080 over 4 items gives
	 * mTabWidth 270. An empty list divides by zero. Each call appends new views to mTabHost
	 * without removing earlier ones, while tabBtnes is recreated, so only the newest buttons are
	 * tracked.
	 */
	public LinearLayout initTabs(List<OptionMenu> items,int width,ViewPager.OnPageChangeListener pagerChangeListener){
		this.pagerChangeListener=pagerChangeListener;
		tabBtnes = new ArrayList<RadioButton>();
		this.optionMenus=items;
		LayoutInflater inflater=LayoutInflater.from(mContext);
		mTabWidth=width/items.size();
		for(OptionMenu optionMenu:items){
			String name=optionMenu.getName();
			// Looks up the menu's icon name as a drawable in the app package. getIdentifier
			// returns 0 when none matches, and 0 leaves the tab with no top icon.
			int icon=getResources().getIdentifier(optionMenu.getIcon(), "drawable", "com.dorvebex.LivingMuseum");
			
			FrameLayout tabView=(FrameLayout)inflater.inflate(R.layout.tabviewpager_tab, null);
			RadioButton tabBtn=(RadioButton)tabView.findViewById(R.id.tabviewpager_btn);
			tabBtn.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
			tabBtn.setText(name);
			tabBtnes.add(tabBtn);
			
			LayoutParams lp=new LayoutParams(mTabWidth, LayoutParams.WRAP_CONTENT);  
			// Weight 1 makes the tabs share any leftover space equally on top of their computed
			// width.
			lp.weight=1;  
			lp.gravity=Gravity.CENTER_VERTICAL;  
			tabView.setLayoutParams(lp); 
			mTabHost.addView(tabView); 
		}

		for(int i=0;i<items.size();i++){
			tabBtnes.get(i).setOnClickListener(new TabOnClickListener(i));
		}
		// Selects the first tab and page at setup, without the saved-shop check that clicks go
		// through.
		setTabCurrentItem(0);
		return mTabHost;
	}
	public int getCurrentItem(){
		return mViewpager.getCurrentItem();
	}
	/**
	 * Resets every tab to unchecked with the tab_view colour before marking the chosen one, so
	 * only one tab stays highlighted. position must be within the list built by initTabs.
	 */
	public void setTabCurrentItem(int position){
		for(int i=0;i<optionMenus.size();i++){
			tabBtnes.get(i).setTextColor(getResources().getColor(R.color.tab_view));
			tabBtnes.get(i).setChecked(false);
		}
		tabBtnes.get(position).setChecked(true);
		tabBtnes.get(position).setTextColor(getResources().getColor(R.color.title_red));
		
		mViewpager.setCurrentItem(position);  
	}

	public void setAdapter(PagerAdapter adapter){  
		mViewpager.setAdapter(adapter);
		// Registers whatever initTabs stored, so calling this first registers null.
		mViewpager.setOnPageChangeListener(pagerChangeListener);
	}

	private class TabOnClickListener implements OnClickListener{ 
		private int viewPosition=-1; 
		public TabOnClickListener(int pos){  
			viewPosition=pos;   
		}  
		@Override  
		public void onClick(View v) {  
			// Recorded before the check below, so a refused click still changes mainPosition.
			mainPosition=viewPosition;
			String piid=LMSharedPref.getPiId();
			// The first two tabs need a default shop to be set
			if("".equals(piid)&&(viewPosition==0||viewPosition==1)){
				// On refusal, the tab's top icon is set to a fixed drawable and setTabCurrentItem
				// is skipped, so the page stays where it was.
				LMToast.showToast("请先设置默认店铺");
				if(viewPosition==0){
					tabBtnes.get(viewPosition).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_main_up, 0, 0);
				}else if(viewPosition==1){
					tabBtnes.get(viewPosition).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_classify_up, 0, 0);
				}
				return;
			}
			setTabCurrentItem(viewPosition); 
		}  
	}  

	/**
	 * Declares the same three callbacks as ViewPager.OnPageChangeListener, but initTabs and
	 * setAdapter work with the ViewPager interface.
	 */
	public interface TabViewPagerChangeListener{
		public void onPageScrollStateChanged(int arg0);
		public void onPageScrolled(int arg0, float arg1, int arg2);
		public void onPageSelected(int arg0);
	}
}
