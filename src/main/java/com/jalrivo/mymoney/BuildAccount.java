/*
 * Screen for creating a new account. On save, the typed name must be non-empty, absent from
 * ListDatabase and free of ".", "/" and "\\"; each failure shakes the field, shows a message and
 * keeps the screen open. On success it inserts an AccountRecord, stores the name as the current
 * AccountName preference and finishes. AccountLists then reloads in onResume. Cancel simply
 * finishes.
 */
package com.jalrivo.mymoney;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class BuildAccount extends Activity 
{
	private Context context;	
	
	private EditText nameEditText;
	private LinearLayout cancelTab;
	private LinearLayout saveTab;
	
	
//***********由此開始是主線Method*****************************************************************//

	//生命週期主線程序,當第一次產生此畫面時將執行此Method
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.build_account);
        
        //宣告此畫面內容
        context=BuildAccount.this;
        
        //取得頁面物件
        nameEditText=(EditText)findViewById(R.id.name_EditText);
        cancelTab=(LinearLayout)findViewById(R.id.cancle_Tab);
        saveTab=(LinearLayout)findViewById(R.id.save_Tab);
       
        //廣告設定
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");//請替換成真正廣告組合ID
        //將廣告顯示在此頁下方(設定相關廣告)
        AdView adView=(AdView)findViewById(R.id.adView);
    	AdRequest adRequest=new AdRequest.Builder().build();
        //執行廣告讀取
        adView.loadAd(adRequest);
        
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
			// Checks run in a fixed order: empty, then duplicate, then forbidden characters. A
			// name that already exists and also contains a dot is therefore reported as existing.
			// Each press opens a new ListDatabase.
			@Override
			public void onClick(View v) 
			{
				//取得動畫
				Animation shake=AnimationUtils.loadAnimation(context, R.anim.shake);
				//取得列表資料庫
        		ListDatabase database=new ListDatabase(context);
        		//取得名稱資源
        		Resources resources=getResources();
        		        		
				//判斷有沒有填空
				if(nameEditText.getText().length()>0)
				{
					//判斷是否已存在相同名稱的帳戶
					if(database.getByName(nameEditText.getText().toString())==null)
					{
						//判斷名稱是否合法
						if((nameEditText.getText().toString().indexOf(".db")>=0)||
						   (nameEditText.getText().toString().indexOf("\\")>=0) ||
						   (nameEditText.getText().toString().indexOf("/")>=0) ||
						   (nameEditText.getText().toString().indexOf(".")>=0))
						{
							//震動編輯輸入方框
	        				nameEditText.startAnimation(shake);
	        				//秀出訊息
	        				Toast.makeText(context,String.format(resources.getString(R.string.inhibit_DatabaseName)), Toast.LENGTH_LONG).show();
	        				// The test includes a plain "." check, so any name with a dot, such as
	        				// "a.db" or "v1.2", ends here. AccountDeleteClickListener later
	        				// appends the name to the databases directory path, where a "/" would
	        				// change which file it targets.
	        				return;
						}
						else
						{
				        	// The record gets the typed name and an empty string as its second
				        	// value.
				        	database.insert(new AccountRecord(nameEditText.getText().toString(),""));//存檔
				        	//取得寫入資料
				    	    final SharedPreferences preferences=context.getSharedPreferences("MyMoney", 0);
				    	    SharedPreferences.Editor editor=preferences.edit();
				    	    // The new account becomes the stored AccountName, the same key that
				    	    // AccountDeleteClickListener resets when this account is deleted.
				    	    editor.putString("AccountName",nameEditText.getText().toString());
				    	    editor.commit();
				    	    
				    	    //秀出創造成功訊息
				    	    Toast.makeText(context,String.format(resources.getString(R.string.db_Save)), Toast.LENGTH_SHORT).show();
				    	    
							//離開此Activity
		        			finish();
		        			return;
						}
					}
					else
					{
						//震動編輯輸入方框
        				nameEditText.startAnimation(shake);
        				//秀出訊息
        				Toast.makeText(context,String.format(resources.getString(R.string.account_Existing)), Toast.LENGTH_SHORT).show();
        				return;
					}
				}
				else
				{
					//震動編輯輸入方框
    				nameEditText.startAnimation(shake);
    				//秀出訊息
    				Toast.makeText(context,R.string.fill_BlankName, Toast.LENGTH_SHORT).show();
    				return;
				}
			}        	
        });
	}
}
