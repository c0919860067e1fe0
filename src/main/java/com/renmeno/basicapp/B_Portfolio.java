/*
 * Shows a portfolio screen of up to five sections, each a ListView filled from the static lists in
 * Portfolio in the language named by A_Main.lang. onCreate binds the views once. Each onResume
 * picks the title, button text, headings and adapters for that language, sizes every list to fit
 * all its rows and collapses sections with no items. Tapping the button or a row starts C_Map, and
 * a row tap passes that row's coordinates. The back key asks before it kills the process, and
 * onDestroy releases the adapters kept in fields.
 */
package com.renmeno.basicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renmeno.Data.Portfolio;

/**
 * The activity is both the click listener for btn1 and the item listener for all five lists, so
 * each handler tells its source apart by comparing references with ==.
 */
public class B_Portfolio extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	TextView title, description, text1, text2, text3, text4, text5;
	Button btn1;
	ListView List1, List2, List3, List4, List5;
	/**
	 * L1 to L5 pair by number with List1 to List5; onResume sets each container's layout params
	 * from its list's item count.
	 */
	LinearLayout L1, L2, L3, L4, L5;
	/**
	 * Only the English branch of onResume assigns these fields, and only these are released in
	 * onDestroy.
	 */
	B_Portfolio_Adapter list1_adapter, list2_adapter, list3_adapter, list4_adapter, list5_adapter;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_portfolio);
        
        title = (TextView) findViewById(R.id.title);
        description = (TextView) findViewById(R.id.description);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);
        text5 = (TextView) findViewById(R.id.text5);
        List1 = (ListView) findViewById(R.id.List1);
        List2 = (ListView) findViewById(R.id.List2);
        List3 = (ListView) findViewById(R.id.List3);
        List4 = (ListView) findViewById(R.id.List4);
        List5 = (ListView) findViewById(R.id.List5);
        L1 = (LinearLayout) findViewById(R.id.L1);
        L2 = (LinearLayout) findViewById(R.id.L2);
        L3 = (LinearLayout) findViewById(R.id.L3);
        L4 = (LinearLayout) findViewById(R.id.L4);
        L5 = (LinearLayout) findViewById(R.id.L5);
        btn1 = (Button) findViewById(R.id.btn1);
        btn1.setOnClickListener(this);
        
        // The background drawable is shared through a static field on A_Main.
        findViewById(R.id.ll_b_portfolio).setBackgroundDrawable(A_Main.background);
    }
    
	@Override
	protected void onResume() {
	    // Languages match by exact string. A value equal to none of the three leaves texts and
	    // adapters as they were, but the listeners, heights and collapsing below still run.
	    if (A_Main.lang.equals("English")){
			title.setText(getString(R.string.tab_2_en));
			btn1.setText("Map");
			// The description list must hold at least one entry, or get(0) throws.
			description.setText(Portfolio.description_en.get(0));
			// Headings are filled only for as many names as exist. With three names, text4 and
			// text5 keep whatever text they had before.
			if (Portfolio.name_en.size() > 0) {
				text1.setText(Portfolio.name_en.get(0));
			}
			if (Portfolio.name_en.size() > 1) {
				text2.setText(Portfolio.name_en.get(1));
			}
			if (Portfolio.name_en.size() > 2) {
				text3.setText(Portfolio.name_en.get(2));
			}
			if (Portfolio.name_en.size() > 3) {
				text4.setText(Portfolio.name_en.get(3));
			}
			if (Portfolio.name_en.size() > 4) {
				text5.setText(Portfolio.name_en.get(4));
			}
			// New adapters are built on every resume, so returning to the screen picks up changes
			// in the shared Portfolio lists.
			list1_adapter = new B_Portfolio_Adapter(this, Portfolio.List1_en);
			list2_adapter = new B_Portfolio_Adapter(this, Portfolio.List2_en);
			list3_adapter = new B_Portfolio_Adapter(this, Portfolio.List3_en);
			list4_adapter = new B_Portfolio_Adapter(this, Portfolio.List4_en);
			list5_adapter = new B_Portfolio_Adapter(this, Portfolio.List5_en);
			List1.setAdapter(list1_adapter);
			List2.setAdapter(list2_adapter);
			List3.setAdapter(list3_adapter);
			List4.setAdapter(list4_adapter);
			List5.setAdapter(list5_adapter);
		
		} else if (A_Main.lang.equals("繁體中文")){
			title.setText(getString(R.string.tab_2_tc));
			btn1.setText("地圖");
			description.setText(Portfolio.description_tc.get(0));
			if (Portfolio.name_tc.size() > 0) {
				text1.setText(Portfolio.name_tc.get(0));
			}
			if (Portfolio.name_tc.size() > 1) {
				text2.setText(Portfolio.name_tc.get(1));
			}
			if (Portfolio.name_tc.size() > 2) {
				text3.setText(Portfolio.name_tc.get(2));
			}
			if (Portfolio.name_tc.size() > 3) {
				text4.setText(Portfolio.name_tc.get(3));
			}
			if (Portfolio.name_tc.size() > 4) {
				text5.setText(Portfolio.name_tc.get(4));
			}
			List1.setAdapter(new B_Portfolio_Adapter(this, Portfolio.List1_tc));
			List2.setAdapter(new B_Portfolio_Adapter(this, Portfolio.List2_tc));
			List3.setAdapter(new B_Portfolio_Adapter(this, Portfolio.List3_tc));
			List4.setAdapter(new B_Portfolio_Adapter(this, Portfolio.List4_tc));
			List5.setAdapter(new B_Portfolio_Adapter(this, Portfolio.List5_tc));
			
		} else if (A_Main.lang.equals("简体中文")){
			title.setText(getString(R.string.tab_2_sc));
			btn1.setText("地图");
			description.setText(Portfolio.description_sc.get(0));
			if (Portfolio.name_sc.size() > 0) {
				text1.setText(Portfolio.name_sc.get(0));
			}
			if (Portfolio.name_sc.size() > 1) {
				text2.setText(Portfolio.name_sc.get(1));
			}
			if (Portfolio.name_sc.size() > 2) {
				text3.setText(Portfolio.name_sc.get(2));
			}
			if (Portfolio.name_sc.size() > 3) {
				text4.setText(Portfolio.name_sc.get(3));
			}
			if (Portfolio.name_sc.size() > 4) {
				text5.setText(Portfolio.name_sc.get(4));
			}
			List1.setAdapter(new B_Portfolio_Adapter(this, Portfolio.List1_sc));
			List2.setAdapter(new B_Portfolio_Adapter(this, Portfolio.List2_sc));
			List3.setAdapter(new B_Portfolio_Adapter(this, Portfolio.List3_sc));
			List4.setAdapter(new B_Portfolio_Adapter(this, Portfolio.List4_sc));
			List5.setAdapter(new B_Portfolio_Adapter(this, Portfolio.List5_sc));
		}
		btn1.setTextColor(Color.WHITE);
		List1.setOnItemClickListener(this);
		List2.setOnItemClickListener(this);
		List3.setOnItemClickListener(this);
		List4.setOnItemClickListener(this);
		List5.setOnItemClickListener(this);
		
		// Heights are set only after the adapters are attached, because setListViewHeight measures
		// the rows through lv.getAdapter().
		setListViewHeight(List1);
		setListViewHeight(List2);
		setListViewHeight(List3);
		setListViewHeight(List4);
		setListViewHeight(List5);
		
		// The counts come from the adapters just set, so they match the lists of the language in
		// use.
		int count1 = List1.getCount();
		int count2 = List2.getCount();
		int count3 = List3.getCount();
		int count4 = List4.getCount();
		int count5 = List5.getCount();
		
		// One params object is shared by every non-empty section, and its margins are raw pixels,
		// not dp.
		LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LP.topMargin = 30;
		LP.leftMargin = 20;
		LP.rightMargin = 20;
					
		// Empty sections are collapsed to zero size
	    if (count1 > 0){
	    	L1.setLayoutParams(LP);
	    } else {
	    	L1.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
	    }
	    
	    if (count2 > 0){
	    	L2.setLayoutParams(LP);
	    } else {
	    	L2.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
	    }
	    
	    if (count3 > 0){
	    	L3.setLayoutParams(LP);
	    } else {
	    	L3.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
	    }
	    
	    if (count4 > 0){
	    	L4.setLayoutParams(LP);
	    } else {
	    	L4.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
	    }
	    
	    if (count5 > 0){
	    	L5.setLayoutParams(LP);
	    } else {
	    	L5.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
	    }
		// super.onResume runs last, after every view has been updated.
		super.onResume();
	}    
	
    /**
     * Gives the list a fixed height of all its rows plus 30 dp converted by Common.getDpi. For
     * example, three rows of 120 px give 360 plus that value. A list with no rows, or with rows of
     * zero height, keeps the height it already had.
     */
    private void setListViewHeight(ListView lv) {
        ListAdapter lv_adapter = lv.getAdapter();
        if (lv_adapter != null) {
                int totalHeight = 0;
                for (int i = 0; i < lv_adapter.getCount(); i++) {
                        // Each call inflates a new row, so the adapter decodes that row's image
                        // again. List1 is passed as the parent for every list; the adapter's
                        // inflate does not use the parent.
                        View listItem = lv_adapter.getView(i, null, List1);
                        // A spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
                        // height.
                        listItem.measure(0,0);
                        totalHeight += listItem.getMeasuredHeight();
                }
                if (totalHeight != 0) {
                	// The height is written into the list's existing LayoutParams object.
                	lv.getLayoutParams().height = totalHeight + (int) Common.getDpi(this, 30.0F);
                }
        }
    }
	
	@Override
	public void onClick(View v) {
	    if (v == btn1){
			// With CLEAR_TOP, an existing C_Map in the task is brought forward and the activities
			// above it are cleared. Mode "btn" sets this start apart from the row-tap start, which
			// sends "list".
			Intent intent = new Intent().setClass(this, C_Map.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("Mode", "btn");
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent;
			// If the parent matches none of the five lists, these extras stay null.
			String x_pos = null;
			String y_pos = null;
			String List = null;
			// The position and the other extras are all sent as strings.
			String LPosition = String.valueOf(position);
			if (parent == List1) {
				// Coordinates are read from the English list of the tapped section, whatever
				// language is shown.
				x_pos = Portfolio.List1_en.get(position).get("x_pos");
				y_pos = Portfolio.List1_en.get(position).get("y_pos");
				List = "List1";
			} else if (parent == List2) {
				x_pos = Portfolio.List2_en.get(position).get("x_pos");
				y_pos = Portfolio.List2_en.get(position).get("y_pos");
				List = "List2";
			} else if (parent == List3) {
				x_pos = Portfolio.List3_en.get(position).get("x_pos");
				y_pos = Portfolio.List3_en.get(position).get("y_pos");
				List = "List3";
			} else if (parent == List4) {
				x_pos = Portfolio.List4_en.get(position).get("x_pos");
				y_pos = Portfolio.List4_en.get(position).get("y_pos");
				List = "List4";
			} else if (parent == List5) {
				x_pos = Portfolio.List5_en.get(position).get("x_pos");
				y_pos = Portfolio.List5_en.get(position).get("y_pos");
				List = "List5";
			}
			
			intent = new Intent().setClass(this, C_Map.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("Mode", "list");
			intent.putExtra("x_pos", x_pos);
			intent.putExtra("y_pos", y_pos);
			// The section is identified by its name, "List1" to "List5".
			intent.putExtra("List", List);
			intent.putExtra("Position", LPosition);
			startActivity(intent);

	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
          // The back key shows an exit prompt and is consumed, so the default back handling does
          // not close the screen.
          if (keyCode == KeyEvent.KEYCODE_BACK) {
                 // The dialog text is fixed and does not follow A_Main.lang.
                 new AlertDialog.Builder(this)
                       .setTitle("離開提示").setMessage("確定要離開嗎？")
                       .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) {
                     // Killing the process ends it at once, so onDestroy and the adapters' release
                     // do not run on this path.
                     android.os.Process.killProcess(android.os.Process.myPid()); // 關閉程式
                 }
                       })
                       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                 // Cancel only dismisses the dialog and leaves the screen open.
                 public void onClick(DialogInterface dialog, int which) {
                 }
                       })
                       .show();
                 return true;
          }
    	return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public void onDestroy() {
		// Adapters built by the Chinese branches are not stored, so these checks skip them. Each
		// field holds the adapter from the latest English resume.
		if (list1_adapter != null){
			list1_adapter.release();
		}
		if (list2_adapter != null){
			list2_adapter.release();
		}
		if (list3_adapter != null){
			list3_adapter.release();
		}
		if (list4_adapter != null){
			list4_adapter.release();
		}
		if (list5_adapter != null){
			list5_adapter.release();
		}
	    super.onDestroy();
	}
}
