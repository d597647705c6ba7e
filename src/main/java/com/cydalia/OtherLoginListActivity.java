/*
 * Shows a list of four login sources, each row built from an icon in arrayimg, a title in
 * arraytext and a fixed arrow. Tapping row 0 opens OtherLoginActivity with "context" set to "sina"
 * and closes this list; the other rows have no case and do nothing.
 */
package com.cydalia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class OtherLoginListActivity extends Activity {
	private ListView lv1;
	/**
	 * Parallel arrays indexed by row position; getCount uses arrayimg's length, so arraytext needs
	 * at least as many entries.
	 */
	private int [] arrayimg = {R.drawable.logo_sina,R.drawable.qq,R.drawable.renren,R.drawable.kaixin};
	private int [] arraytext = {R.string.title_sina,R.string.title_qq,R.string.title_renren,R.string.title_kaixin};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.otherlogindialog);
	    
	    lv1 = (ListView)findViewById(R.id.otherloginview1);  
	    // getItem returns null and getItemId returns 0, so the click listener relies on position
	    // alone.
	    MyAdapter adapter = new MyAdapter(this); 
	    lv1.setAdapter(adapter);  
	    lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                case 0://新浪微博
                	Intent intent = new Intent(OtherLoginListActivity.this, OtherLoginActivity.class);
            		intent.putExtra("context", "sina"); 
            		startActivity(intent);//切换窗口
            		finish();
                    break;
                }
	    	}
	    }); 
	}
	private class MyAdapter extends BaseAdapter{	  
		private LayoutInflater mInflater;  
		ViewHolder holder = null; 
	    private MyAdapter(Context context){  
	    	mInflater = LayoutInflater.from(context);   
	    }                         
	    public int getCount() {    
	    	return arrayimg.length;   
	    }   
	    public Object getItem(int position) {   
	    	return null;  
	    }    
	    public long getItemId(int position) {  
	    	return 0; 
	    }    
	    @Override   
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View v;
	        // Both branches inflate a fresh row, so a recycled convertView is not reused; holder
	        // is overwritten on each call and only refers to the row being built.
	        if(convertView == null){
	        	
	        	holder = new ViewHolder();
	        	/*创建视图，每次创建一个唯一的布局视图*/
	            v = mInflater.inflate(R.layout.otherloginlist, null);
	            holder.item1 = (ImageView) v.findViewById(R.id.otherloginimg1);
	            holder.item2 = (TextView) v.findViewById(R.id.otherlogincontext);
	            holder.item3 = (ImageView) v.findViewById(R.id.otherloginimg2); 
	           
	        } else {
	        	
	        	holder = new ViewHolder();
	        	 v = mInflater.inflate(R.layout.otherloginlist, null);
	        	 holder.item1 = (ImageView) v.findViewById(R.id.otherloginimg1);
	             holder.item2 = (TextView) v.findViewById(R.id.otherlogincontext);
	             holder.item3 = (ImageView) v.findViewById(R.id.otherloginimg2); 
	             
	        }
	        // With the fixed four-entry arrays these checks always pass; position indexes both
	        // arrays, for example position 2 takes the third icon and the third title.
	        if(arrayimg.length!=0){
	        	/*设置img的Drawable*/
	        	Drawable drawable = null;
	        	drawable = getResources().getDrawable(arrayimg[position]);
	        	holder.item1.setImageDrawable(drawable);
	        }

	        if(arraytext.length!=0){
	        	String str = null;
	        	str = getResources().getString(arraytext[position]);
	        	holder.item2.setText(str);
	        }
	        
	        Drawable drawable = null;
        	drawable = getResources().getDrawable(R.drawable.arrow_other);
        	holder.item3.setImageDrawable(drawable);  	
	        
	       
	        return  v;    
	    }
    	       
	}
		
	/**
	 * Caches the three views of a row: left icon, title text and the arrow image.
	 */
	private final class ViewHolder{
		 public ImageView item1;
		 public TextView item2;
		 public ImageView item3;
	}
}
