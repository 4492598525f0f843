/*
 * Adapts a list of post JSON objects for a ListView, building each row in getView. The row layout
 * depends on the post's "should_line" value; title, author, reply count, age text, time, hidden
 * url and avatar come from the object, followed by an image icon and a top or recommended marker.
 * A row is drawn selected with a gray title when its "postid" appears as a whole token in
 * selectedIds, which the constructor and setSelectItem set.
 */
package com.ci123.m_raisechildren.lazylist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.data.FinalBitmapManager;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//extend BaseAdapter
public class LazyAdapter extends BaseAdapter {
    
    private Activity activity;
    /**
     * Static and replaced by every constructor call, so all instances share the inflater of the
     * last activity passed in.
     */
    private static LayoutInflater inflater=null;
    private List<JSONObject> data;

    public LazyAdapter(Activity act, List<JSONObject> dataObject,String has_ids) {
        activity = act;
        data = dataObject;
        selectedIds = has_ids;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position, not the post object; callers read posts from the list they passed in.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    private String selectedIds;
    /**
     * Fixed at 150 slots; setSelectItem ignores indexes at or past that size.
     */
    private int[] mItemIndex   = new int[150];
    /**
     * Resets slot 0 to -1 before storing, so index 0 ends as 0, while index 5 leaves slot 0 at -1
     * and slot 5 at 5. itemIndex must not be negative, and the selection getView shows comes from
     * id_list alone.
     */
    public void setSelectItem(int itemIndex,String id_list){
    	mItemIndex[0]=-1;
        int len = mItemIndex.length;
        if(itemIndex < len){
            mItemIndex[itemIndex] = itemIndex;
        }
        selectedIds = id_list;
    }
    
    @SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
        View vi=null;
        JSONObject jsonObject = data.get(position);
        	
        	String should_line = "0";
			
			try {
           		should_line = jsonObject.getString("should_line");
           	
			} catch (JSONException e) {
				e.printStackTrace();
                
			}
			// A new row is inflated on each call: should_line "1" gets postlist_item2, while any
			// other value or a missing key gets the standard layout.
			if(should_line.equals("1")){
            vi = inflater.inflate(R.layout.postlist_item2, null);
			}else{
			vi = inflater.inflate(R.layout.postlist_item, null);
			}
        
      //置顶加精
        TextView view = (TextView)vi.findViewById(R.id.post_gold);
        TextView post_rec=(TextView) vi.findViewById(R.id.post_rec);
        TextView post_top=(TextView) vi.findViewById(R.id.post_top);
      
        //帖子图像
        ImageView image=(ImageView)vi.findViewById(R.id.ItemImage);
        //标题
        TextView title=(TextView)vi.findViewById(R.id.ItemTitle);
        //回复数
        TextView totalidnum=(TextView)vi.findViewById(R.id.ItemNum);
        //回帖人姓名
        TextView idname=(TextView)vi.findViewById(R.id.ItemText);
        //地区年龄信息
        TextView locaageInfo=(TextView)vi.findViewById(R.id.ItemSign);
        //创建时间
        TextView createtime=(TextView)vi.findViewById(R.id.ItemDated);
         
        //帖子id
        final TextView urlID = (TextView)vi.findViewById(R.id.ItemPostId);
        urlID.setVisibility(View.GONE);
        // Stays empty if parsing fails before postid is read, which turns off the selection check
        // below.
        String postSeletedId = "" ;
        
  
       // One try covers all fields, so a missing key stops filling at that point: fields set
       // before it keep their values, and later ones keep the layout defaults.
       try{
        	System.out.println(jsonObject);
        	title.setText(jsonObject.getString("title"));
            idname.setText(jsonObject.getString("author"));
            totalidnum.setText(jsonObject.getString("reply_num"));
            // Strips the full-width brackets around the age text.
            String ageString = (jsonObject.getString("age")).replaceAll("\\【", "").replaceAll("\\】", "");
            locaageInfo.setText(ageString);
            createtime.setText(jsonObject.getString("datetime"));
            urlID.setText(jsonObject.getString("url"));
            FinalBitmapManager.LoadImage(image, jsonObject.getString("avatar"));
            postSeletedId = jsonObject.getString("postid");
            //有图情况下在初始化头像操作后添加图片
            if(jsonObject.getString("has_image").equals("1")){
            		   // Scaling by 1 makes createBitmap return an unscaled copy of the has_pic
            		   // resource, which is then wrapped in a drawable.
            		   Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.has_pic);
                       Bitmap BitmapOrg = bmp;
                       int width =BitmapOrg.getWidth();
                       int height =BitmapOrg.getHeight();
                       Matrix matrix = new Matrix();
                       matrix.postScale(1, 1);
                       Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, 
                                         height, matrix, true);
                        BitmapDrawable bd = new BitmapDrawable(activity.getResources(),resizedBitmap);
                        // A space is added after the title, and the icon is placed at the right
                        // end of the title view.
                        title.setText(title.getText()+" ");
                        title.setCompoundDrawablesWithIntrinsicBounds(null, null,bd , null);                   	
            }
           
            
            //根据帖子类型显示“置顶”或推荐标记
            if(jsonObject.getString("posttype").equals("1")){
            	post_top.setVisibility(View.VISIBLE);
            }else if(jsonObject.getString("posttype").equals("2")){
            	post_rec.setVisibility(View.VISIBLE);
            }
            
        }catch(JSONException e){
              e.printStackTrace();
         }
        try{
        	// Matches postSeletedId only as a whole id, not inside a longer id; an empty id never matches.
        	if(!postSeletedId.equals("") && Pattern.compile("(?<![0-9A-Za-z])" + Pattern.quote(postSeletedId) + "(?![0-9A-Za-z])").matcher(selectedIds).find()){
        		 // Pressed and selected states plus the gray title mark posts already in
        		 // selectedIds; a null selectedIds makes matcher throw, and the empty catch leaves
        		 // the row unmarked.
        		 vi.setSelected(true);
        		 vi.setPressed(true);
        		 title.setTextColor(activity.getResources().getColor(R.color.wordgray));
        	}
        }catch(Exception e){}
      
        return vi;
    }

	/**
	 * Builds the title with every non-overlapping occurrence of each key_word entry colored,
	 * searching on from the end of each match. For title "abcab" and word "ab", spans cover 0 to 2
	 * and 3 to 5, then m = 5 is past 5 - 2 = 3 and the loop ends.
	 */
	private SpannableStringBuilder getString(JSONObject obj) {
		SpannableStringBuilder style = null;
		String tmp = "";
		try {
			tmp = obj.getString("title");
			// The added trailing space sits past the title's end, so offsets found in tmp line up
			// with the builder.
			style = new SpannableStringBuilder(tmp + " ");
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			JSONArray arr = obj.getJSONArray("key_word");
			for(int i = 0; i< arr.length(); i++){
				int m;
				for(m = 0; m <= tmp.length() - arr.getString(i).length(); m = m + arr.getString(i).length()){
					m = tmp.indexOf(arr.getString(i), m);
					if(m == -1 )  break;
					// EXCLUSIVE_INCLUSIVE lets text inserted right after a match take the same
					// color.
					style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.key_word2)), m, m + arr.getString(i).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A missing title leaves style null, and it is replaced here by an empty builder.
		if(style == null) style = new SpannableStringBuilder("");
		return style;
	}
    
}
