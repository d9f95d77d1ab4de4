/*
 * Screen for creating an income or expense category with a color. onCreate reads the tab type
 * ("TabHosts": 0 income, 1 expense) and starting text ("Sort") from the intent extras, and seeds
 * three RGB seek bars from the saved theme color. Its listeners share the tabType and red, green
 * and blue fields. Save checks the chosen table for the name and for an empty field, then asks for
 * confirmation. On yes it inserts the category with its color, returns the name as a RESULT_OK
 * "Sort" extra and finishes.
 */
package com.jalrivo.mymoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class BuildSort extends Activity 
{
	private Context context;	
		
	/**
	 * 0 for income, 1 for expense; set from the intent and by the two tab listeners, then read at
	 * save time to pick the table. Only 0 and 1 are handled by the switches.
	 */
	private int tabType;
	
	private LinearLayout actionBarTab;
	private EditText sortEditText;
	private LinearLayout inComeTab;
	private LinearLayout outComeTab;
	private LinearLayout colorTab;
	private LinearLayout colorGroup;
	private LinearLayout cancelTab;
	private LinearLayout saveTab;
	
	private SeekBar redSeekBar;
	private SeekBar greenSeekBar;
	private SeekBar blueSeekBar;
	private TextView redText;
	private TextView greenText;
	private TextView blueText;
	/**
	 * Channel values start in 0..255 because of the masking in onCreate. The preview and the saved
	 * color both build Color.argb(255, red, green, blue) from them.
	 */
	private int redValue;
	private int greenValue;
	private int blueValue;
	
//***********新增自定Method***********************************************************************//

	//選取標籤
	private void selectTab(int index)//0=收入,1=支出
	{
		// Highlights the chosen tab with the blur color and clears the other; an index other than
		// 0 or 1 changes neither tab.
		switch(index)
		{
		case 1:
			inComeTab.setBackgroundResource(R.color.transparent);
			outComeTab.setBackgroundResource(R.color.blur);
			break;
		case 0:
			inComeTab.setBackgroundResource(R.color.blur);
			outComeTab.setBackgroundResource(R.color.transparent);
			break;
		}
	}
	
	
//***********由此開始是主線Method*****************************************************************//

	//生命週期主線程序,當第一次產生此畫面時將執行此Method
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.build_sort);
        
        //宣告此畫面內容
        context=BuildSort.this;
        
        //取得寫入資料
        final SharedPreferences preferences=getSharedPreferences("MyMoney", 0);
		
		//取得頁面物件
		actionBarTab=(LinearLayout)findViewById(R.id.actionBar_Tab);
        sortEditText=(EditText)findViewById(R.id.sort_EditText);
        inComeTab=(LinearLayout)findViewById(R.id.inCome_Tab);
        outComeTab=(LinearLayout)findViewById(R.id.outCome_Tab);
        colorTab=(LinearLayout)findViewById(R.id.color_Tab);
        colorGroup=(LinearLayout)findViewById(R.id.color_Group);
        cancelTab=(LinearLayout)findViewById(R.id.cancle_Tab);
        saveTab=(LinearLayout)findViewById(R.id.save_Tab);

        //設定頂部選項板背景顏色
        actionBarTab.setBackgroundColor(Integer.parseInt(preferences.getString("ThemeColor", String.valueOf(getResources().getColor(R.color.themeColor)))));
        
        //顏色設定條物件
        redSeekBar=(SeekBar)findViewById(R.id.red_SeekBar);
        greenSeekBar=(SeekBar)findViewById(R.id.green_SeekBar);
        blueSeekBar=(SeekBar)findViewById(R.id.blue_SeekBar);
        redText=(TextView)findViewById(R.id.red_Text);
        greenText=(TextView)findViewById(R.id.green_Text);
        blueText=(TextView)findViewById(R.id.blue_Text);
                
        //廣告設定
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");//請替換成真正廣告組合ID
        //將廣告顯示在此頁下方(設定相關廣告)
        AdView adView=(AdView)findViewById(R.id.adView);
    	AdRequest adRequest=new AdRequest.Builder().build();
        //執行廣告讀取
        adView.loadAd(adRequest);
        
        //取得使用者選擇的版面及分類
        tabType=getIntent().getExtras().getInt("TabHosts");
        sortEditText.setText(getIntent().getExtras().getString("Sort"));
        
        //設定選取標籤
        switch(tabType)
        {
        case 0:
        	selectTab(0);
        	break;
        case 1:
        	selectTab(1);
    	    break;
        }
        
        //寫入顏色
        redValue=(Integer.parseInt(preferences.getString("ThemeColor", String.valueOf(getResources().getColor(R.color.themeColor))))>>16)&255;
        greenValue=(Integer.parseInt(preferences.getString("ThemeColor", String.valueOf(getResources().getColor(R.color.themeColor))))>>8)&255;
        blueValue=(Integer.parseInt(preferences.getString("ThemeColor", String.valueOf(getResources().getColor(R.color.themeColor))))>>0)&255;
        
        //顯示顏色
        redText.setText(String.valueOf(redValue));
        greenText.setText(String.valueOf(greenValue));
        blueText.setText(String.valueOf(blueValue));
        // No seek bar listeners are registered yet, so these setProgress calls only move the bars;
        // the fields and texts are already set above.
        redSeekBar.setProgress(redValue);
        greenSeekBar.setProgress(greenValue);
        blueSeekBar.setProgress(blueValue);
        // Alpha is always 255 here, so any transparency in the theme color is dropped from the
        // preview and from the saved value.
        colorTab.setBackgroundColor(Color.argb(255, redValue, greenValue, blueValue));
		        
        //收入標籤線上偵聽器設置
        inComeTab.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				tabType=0;
				selectTab(0);
			}       	
        });
        
        //支出標籤線上偵聽器設置
        outComeTab.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				tabType=1;
            	selectTab(1);
			}       	
        });
        
        //顏色下拉式菜單設置條顯示與關閉線上偵聽器設置
        colorTab.setOnClickListener(new View.OnClickListener() 
        {
			// Toggles only between GONE and VISIBLE; any state other than GONE, INVISIBLE
			// included, switches to GONE.
			@Override
			public void onClick(View v) 
			{				
				//顯示或關閉顏色下拉式菜單設置條
                colorGroup.setVisibility(colorGroup.getVisibility()==View.GONE?View.VISIBLE:View.GONE);
			}       	
        });
        
        //紅色拉桿改變線上偵聽器設定
        redSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
			// Each bar writes only its own channel field, then repaints the preview from all
			// three. The color saved is whatever the fields hold when yes is pressed.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				//改變選項條並顯現
				redValue=progress;	
                redText.setText(String.valueOf(redValue));
                colorTab.setBackgroundColor(Color.argb(255, redValue, greenValue, blueValue));
			}

			// Touch start and stop need no action; only progress changes update the color.
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{}
        	
        });
        
        //綠色拉桿改變線上偵聽器設定
        greenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				//改變選項條並顯現
				greenValue=progress;	
                greenText.setText(String.valueOf(greenValue));
                colorTab.setBackgroundColor(Color.argb(255, redValue, greenValue, blueValue));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{}
        	
        });
        
        //藍色拉桿改變線上偵聽器設定
        blueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				//改變選項條並顯現
				blueValue=progress;	
                blueText.setText(String.valueOf(blueValue));
                colorTab.setBackgroundColor(Color.argb(255, redValue, greenValue, blueValue));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{}
        	
        });
                
        //離開此活動的線上偵聽器設定
        cancelTab.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				//離開此Activity
				finish();				
			}       	
        });
        
		//儲存使用者選項的線上偵聽器設定
        saveTab.setOnClickListener(new View.OnClickListener()
        {
			// The existence lookup runs before the empty check, so the table is queried even for
			// blank text. The check happens at press time; the insert inside the dialog does not
			// repeat it.
			@Override
			public void onClick(View v) 
			{
				//取得動畫
				Animation shake=AnimationUtils.loadAnimation(context, R.anim.shake);
				//取得分類種類
	  	        LabelFormatter formatter=new LabelFormatter();
        		//取得名稱資源
        		Resources resources=getResources();
        		
				// Stays false when tabType is neither 0 nor 1, since then no table is queried.
				boolean existSort=false;
				
				//判斷儲存之種類是否已存在
        		switch(tabType)
        		{
        		case 0:
    	        	//取得列表資料庫
            		InComeListDatabase inComeListDatabase=new InComeListDatabase(context);
            		// A non-null result means getBySort found a record for this text in the income
            		// table.
            		if(inComeListDatabase.getBySort(sortEditText.getText().toString())!=null)
            			existSort=true;
            		break;
        		case 1:
        			//取得列表資料庫
            		OutComeDatabaseHelper outComeListDatabase=new OutComeDatabaseHelper(context);
            		if(outComeListDatabase.getBySort(sortEditText.getText().toString())!=null)
            			existSort=true;
            		break;
        		}
        		
				//判斷有沒有填空
				if(sortEditText.getText().length()>0)
				{
					//判斷是否已存在相同名稱的分類
					if(!existSort)
					{
						//彈出警示對話框(詢問有無儲存意願)
		        		final AlertDialog.Builder mmDialog=new AlertDialog.Builder(context);
		        		//設定警示對話框標題
		                mmDialog.setTitle(String.format(resources.getString(R.string.save))+formatter.getTypeLabel(resources, tabType));
		                //設定警示對話框內的訊息
		                mmDialog.setMessage(String.format(resources.getString(R.string.sort))+" "+sortEditText.getText());
		                //cannelable為true,則可按下後退鈕直接離開此彈出窗
		        	    //cannelable為fales,則必須在彈出窗所有按鍵中選擇後,才能被關閉(例如:"是否離開?"的彈出窗一定要是此模式)
		        	    mmDialog.setCancelable(true);
		        	    
		        	    //設定否定按鈕(不儲存)
		        	    mmDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
		                {
		        			// Choosing no only closes the dialog; the screen stays open with its
		        			// inputs unchanged.
		        			@Override
		        			public void onClick(DialogInterface dialog, int which)
		        			{
		        				//按下確認鍵後將關閉對話窗
		        				dialog.dismiss();
		        			}
		                });
		        	      
		        	    //設定肯定按鈕(儲存)
		        	    mmDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		        		{
		        			@Override
		        			public void onClick(DialogInterface dialog, int which)
		        			{
		        				//取得名稱資源
		        	    		Resources resources=getResources();
		        				// Insert, success toast, result and finish all sit in one try. A
		        				// throwing constructor or insert shows the db_Error toast and
		        				// leaves the screen open; on success the caller receives RESULT_OK
		        				// with the new name under "Sort".
		        				try
		        				{
		        					//判斷儲存之種類
		        		    		switch(tabType)
		        		    		{
		        		    		case 0:
		        			        	//新增資料
		        		    			InComeListDatabase inComeListDatabase=new InComeListDatabase(context);
		        			        	// The color is stored as the decimal string of the ARGB
		        			        	// int, the same format onCreate parses from ThemeColor.
		        			        	// For example, red 51, green 102 and blue 204 are stored
		        			        	// as "-13408564".
		        			        	inComeListDatabase.insert(new InComeRecord(sortEditText.getText().toString(),String.valueOf(Color.argb(255, redValue, greenValue, blueValue))));
		        		    			break;
		        		    		case 1:
		        		    			//新增資料
		        		    			OutComeDatabaseHelper outComeListDatabase=new OutComeDatabaseHelper(context);
		        			        	outComeListDatabase.insert(new OutComeRecord(sortEditText.getText().toString(),String.valueOf(Color.argb(255, redValue, greenValue, blueValue))));
		        		    			break;
		        		    		}
		        		    		
		        	    			//秀出儲存成功訊息
		        	    			Toast.makeText(context,String.format(resources.getString(R.string.db_Save)), Toast.LENGTH_SHORT).show();
		        	    			
		        	    			//回傳創建值
		    						setResult(RESULT_OK,new Intent().putExtra("Sort", sortEditText.getText().toString()));
		        	    			//離開此Activity
		        	    			finish();
		        	    		}
		        				catch(Exception exception)
		        				{
		        					//秀出儲存失敗訊息
		        					Toast.makeText(context, String.format(resources.getString(R.string.db_Error)), Toast.LENGTH_SHORT).show();
		        				}
		        			}
		        		});
		        	    
		        	    //顯示對話框
		        	    mmDialog.show();
					}
					else
					{
						//震動編輯輸入方框
        				sortEditText.startAnimation(shake);
        				//秀出訊息
        				Toast.makeText(context,String.format(resources.getString(R.string.sort_Existing)), Toast.LENGTH_SHORT).show();
        				// A duplicate stops here before any dialog, so nothing is inserted; the
        				// user can change the text and press save again.
        				return;
					}
				}
				else
				{
					//震動編輯輸入方框
    				sortEditText.startAnimation(shake);
    				//秀出訊息
    				Toast.makeText(context,R.string.fill_BlankSort, Toast.LENGTH_SHORT).show();
    				return;
				}
			}        	
        });
	}
}
