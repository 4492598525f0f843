/*
 * Lets the user pick photos from one album and hands the picked ids back to PhotoAlbumActivity.
 * The album arrives as the "aibum" extra, and its items' select flags are both counted at start
 * and toggled by grid taps. chooseNum counts every selected item, including ones already selected
 * on entry, while ids holds only the photo ids selected on this screen. The confirm button copies
 * ids into PhotoAlbumActivity's static fields and closes the screen.
 */
package com.ci123.m_raisechildren.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ci123.m_raisechildren.BaseActivity;
import com.ci123.m_raisechildren.Original_Publish;
import com.ci123.m_raisechildren.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity{

    private TextView tv;
    private Button btn;
    private GridView gv;
    private PhotoAdappter adapter;
    private PhotoAibum aibum;
    /**
     * Starts from the album's preselected items, then moves by one with each tap that changes a
     * selection.
     */
    private  int chooseNum = 0;
    private Button back_btn;
    private List<Integer> ids = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoalbum_gridview);
        tv = (TextView) findViewById(R.id.photo_album_chooseNum);
        btn = (Button) findViewById(R.id.button1);
        back_btn = (Button) findViewById(R.id.top_back);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        aibum = (PhotoAibum) bundle.get("aibum");
        //判断初始化的时候就有的照片数量
        for (int i = 0;i < aibum.getBitList().size();i++){
            if(aibum.getBitList().get(i).isSelect())
                chooseNum++;
        }
        gv = (GridView) findViewById(R.id.photo_gridview);
        adapter = new PhotoAdappter(PhotoActivity.this, aibum);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(gvItemClickListener);
        tv.setText("你选择了" + chooseNum + "张图片");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while no photo is selected.
                if(chooseNum > 0) {
                    PhotoAlbumActivity.flag = true;
                    PhotoAlbumActivity.CHOOSEN_PHOTOS = ids;
                    // The static field keeps the list just handed over, and later taps write to a
                    // fresh list.
                    ids = null;
                    ids = new ArrayList<Integer>();
                    finish();
                }
            }
        });
        back_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Press changes the button background; any other touch action, such as release or
                // move, closes the screen with a right-slide animation. Returning true consumes
                // every event.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    back_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back3));
                }else{
                    finish();
                    overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
                }
                return true;
            }
        });
    }
    private AdapterView.OnItemClickListener gvItemClickListener
            = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // A tap changes anything only while the photos already in Original_Publish.imageList
            // plus those picked here are fewer than 5; for example, 3 there and 2 here show the
            // toast and leave all selections unchanged.
            if((Original_Publish.imageList.size()+ids.size())<5) {
                if (aibum.getBitList().get(position).isSelect()) {
                    aibum.getBitList().get(position).setSelect(false);
                    chooseNum--;
                    if (ids.contains(aibum.getBitList().get(position).getPhotoID())) {
                        for (int j = 0; j < ids.size(); j++) {
                            // Only the first matching id is removed.
                            if (ids.get(j) == aibum.getBitList().get(position).getPhotoID()) {
                                ids.remove(j);
                                break;
                            }
                        }
                    }
                    System.out.println("当前照片ID:"+aibum.getBitList().get(position).getPhotoID());
                } else {
                    aibum.getBitList().get(position).setSelect(true);
                    System.out.println("当前照片ID:"+aibum.getBitList().get(position).getPhotoID());
                    chooseNum++;
                    // The contains check keeps each photo id in the list at most once.
                    if (!ids.contains(aibum.getBitList().get(position).getPhotoID()))
                        ids.add(aibum.getBitList().get(position).getPhotoID());
                }
            }else{
                Toast.makeText(getApplicationContext(),"您最多上传5张图片！",Toast.LENGTH_SHORT).show();
            }
            tv.setText("你选择了" + chooseNum + "张图片");
            // Redraws the grid so the changed select flag is shown.
            adapter.notifyDataSetChanged();
        }
    };
}
