/*
 * Shows the device's photos grouped by date in a grid and lets the user pick several of them, then
 * returns the picks to the calling screen. onCreate resets the shared count
 * MConstant.M_SELECT_COUNT, and initData loads the date buckets on a worker thread and posts INIT.
 * initView then builds the adapter, and that adapter also gets the handler. The handler and
 * selectAll keep three parallel lists of path, id and date, with one index for each photo. The
 * confirm button sends those lists back in the result intent.
 */
package com.ci123.m_raisechildren.ui.activity.upload;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.api.MConstant;
import com.ci123.m_raisechildren.model.UploadInfoData;
import com.ci123.m_raisechildren.ui.activity.BaseActivity;
import com.ci123.m_raisechildren.util.ToastUtils;
import com.ci123.m_raisechildren.util.tool.album.AlbumHelper;
import com.ci123.m_raisechildren.util.tool.album.ImageDateBucket;
import com.ci123.m_raisechildren.util.tool.album.ImageDateBucketAdapter2;
import com.ci123.m_raisechildren.util.tool.album.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Function : 按照时间获取的相册列表
 */
public class TimeLineAlbumAty extends BaseActivity {

    /**
     * These are the message codes that timelinePhotoHandler handles. The load thread in this class
     * sends only INIT; the other four codes arrive from elsewhere.
     */
    private final int INIT = 100;

    private final int ADD_PHOTO = 101;

    private final int DELETE_PHOTO = 102;

    private final int OVERFLOW = 103;

    private final int ROW_SELECT_ALL = 104;

    /**
     * Shown in initData and dismissed in initView when INIT arrives.
     */
    private ProgressDialog dialog;

    @InjectView(R.id.backBtn)
    Button backBtn;

    @InjectView(R.id.photoGriVi)
    GridView photoGriVi;

    @InjectView(R.id.confirmBtn)
    Button confirmBtn;

    @InjectView(R.id.selectAllTxt)
    TextView selectAllTxt;

    /**
     * A value of 1 means the next selectAll picks every photo and 0 means it clears them, so the
     * first tap selects.
     */
    private int selectState = 1;
    /**
     * photoDateds, photoIds and photoPaths line up by index, and every add or remove must touch
     * all three at the same position.
     */
    private ArrayList<String> photoDateds = new ArrayList<>();
    private ArrayList<Integer> photoIds = new ArrayList<>();
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Null until the load thread assigns it, so only code that runs after INIT may read it.
     */
    private List<ImageDateBucket> timelinePhotoDataList;
    private AlbumHelper albumHelper;
    private ImageDateBucketAdapter2 timelinePhotoAdapter;


    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch views posted from the worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler timelinePhotoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case INIT:
                    initView();
                    break;
                case ROW_SELECT_ALL:
                    // arg1 is the bucket index and obj is a Boolean; false selects the row and
                    // true deselects it.
                    int index = msg.arg1;
                    boolean isSelectAll = (boolean) msg.obj;
                    for (int j = 0; j < timelinePhotoDataList.get(index).imageList.size(); j++) {
                        if (!isSelectAll) {
                            // A photo is skipped if its uploadState is 2 or its path is already
                            // chosen. For example, take a row of three with one upload-state-2
                            // photo and one already picked: only the third is added, and the count
                            // goes up by 1.
                            boolean select = timelinePhotoDataList.get(index).imageList.get(j).uploadState == 2;
                            for (int i = 0; i < photoPaths.size(); i++) {
                                if (timelinePhotoDataList.get(index).imageList.get(j).uploadState == 2 || photoPaths.get(i).equals(timelinePhotoDataList.get(index).imageList.get(j).imagePath)) {
                                    select = true;
                                    break;
                                }
                            }
                            System.out.println("Select:" + select);
                            if (!select) {
                                MConstant.M_SELECT_COUNT++;
                                timelinePhotoDataList.get(index).imageList.get(j).isSelected = true;
                                photoDateds.add(timelinePhotoDataList.get(index).imageList.get(j).imageDated);
                                photoPaths.add(timelinePhotoDataList.get(index).imageList.get(j).imagePath);
                                photoIds.add(Integer.parseInt(timelinePhotoDataList.get(index).imageList.get(j).imageId));
                            }
                        } else {
                            // When deselecting, each chosen path that matches a photo whose
                            // uploadState is not 2 is removed at index i from all three lists, its
                            // flag is cleared and the count drops.
                            for (int i = 0; i < photoPaths.size(); i++) {
                                if (timelinePhotoDataList.get(index).imageList.get(j).uploadState != 2 && photoPaths.get(i).equals(timelinePhotoDataList.get(index).imageList.get(j).imagePath)) {
                                    photoIds.remove(i);
                                    photoPaths.remove(i);
                                    photoDateds.remove(i);
                                    timelinePhotoDataList.get(index).imageList.get(j).isSelected = false;
                                    MConstant.M_SELECT_COUNT--;
                                }
                            }
                        }
                    }
                    // The label is refreshed before notifyDataSetChanged, so the grid redraws with
                    // the new isSelected flags.
                    confirmBtn.setText("全 选 " + MConstant.M_SELECT_COUNT + "/" + MConstant.M_ALL_COUNT);
                    timelinePhotoAdapter.notifyDataSetChanged();
                    break;
                case ADD_PHOTO:
                    // obj carries the path and date and arg1 the id, and all three are appended
                    // together to keep the lists aligned. M_SELECT_COUNT is read here but not
                    // changed.
                    UploadInfoData data = (UploadInfoData) msg.obj;
                    photoPaths.add(data.path);
                    photoIds.add(msg.arg1);
                    photoDateds.add(data.dated);
                    if (MConstant.M_SELECT_COUNT == MConstant.M_ALL_COUNT) {
                        confirmBtn.setText("全不选 " + MConstant.M_SELECT_COUNT + "/" + MConstant.M_ALL_COUNT);
                    }
                    confirmBtn.setText("全 选 " + MConstant.M_SELECT_COUNT + "/" + MConstant.M_ALL_COUNT);
                    timelinePhotoAdapter.notifyDataSetChanged();
                    break;
                case DELETE_PHOTO:
                    // Removes only the first entry whose path equals the string in obj, at the
                    // same index in all three lists. The count is not changed in this case.
                    for (int i = 0; i < photoPaths.size(); i++) {
                        if (photoPaths.get(i).equals((String) msg.obj)) {
                            photoIds.remove(i);
                            photoPaths.remove(i);
                            photoDateds.remove(i);
                            break;
                        }
                    }
                    confirmBtn.setText("全 选 " + MConstant.M_SELECT_COUNT + "/" + MConstant.M_ALL_COUNT);
                    timelinePhotoAdapter.notifyDataSetChanged();
                    break;
                case OVERFLOW:
                    // Only shows a notice that at most 1000 photos can be imported at once; the
                    // lists stay unchanged.
                    ToastUtils.showShort("一次最多导入1000张~");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_timeline);
        ButterKnife.inject(this);

        // The count is a static field, so it is set back to 0 on each open so that an earlier
        // screen's picks are not carried over.
        MConstant.M_SELECT_COUNT = 0;
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The helper is set up with the application context before initData uses it on the worker
        // thread.
        albumHelper = AlbumHelper.getHelper();
        albumHelper.init(getApplicationContext());

        initData();
    }


    private void initData() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中...");
        dialog.show();

        new Thread() {
            @Override
            public void run() {
                // The query runs off the main thread, and the result reaches the main thread
                // through the field and the INIT message.
                timelinePhotoDataList = albumHelper.getImagesDateBucketList(true);
                timelinePhotoHandler.sendEmptyMessage(INIT);
            }
        }.start();
    }

    private void initView() {
        dialog.dismiss();
        confirmBtn.setText("全 选 " + MConstant.M_SELECT_COUNT + "/" + MConstant.M_ALL_COUNT);
        photoGriVi = (GridView) findViewById(R.id.photoGriVi);
        // The adapter gets the handler along with the buckets, so it can post messages back to
        // this activity.
        timelinePhotoAdapter = new ImageDateBucketAdapter2(timelinePhotoDataList, timelinePhotoHandler);
        // A ColorDrawable of 0 is fully transparent, so tapping a cell shows no default highlight.
        photoGriVi.setSelector(new ColorDrawable(0));
        photoGriVi.setAdapter(timelinePhotoAdapter);

        selectAllTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAll();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the shared count rather than the list sizes.
                if (MConstant.M_SELECT_COUNT > 0) {
                    // Reuses the launching intent and its extras bundle, so the caller must start
                    // this screen with extras, because getExtras returns null otherwise.
                    Intent intent = getIntent();
                    Bundle bundle = intent.getExtras();
                    bundle.putStringArrayList("PHOTO_PATH", photoPaths);
                    bundle.putIntegerArrayList("PHOTO_ID", photoIds);
                    bundle.putStringArrayList("PHOTO_DATED", photoDateds);
                    intent.putExtras(bundle);
                    // The result carries the lists under PHOTO_PATH, PHOTO_ID and PHOTO_DATED.
                    // overridePendingTransition comes right after finish to set the slide-out
                    // animation.
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    ToastUtils.showShort("至少选择一张图片");
                }
            }
        });
    }


    /**
     * Toggles the whole album using selectState and sets the per-photo and per-bucket flags that
     * the adapter draws.
     */
    private void selectAll() {
        ImageDateBucket bucket;
        ImageItem item;
        // Clearing swaps in new empty lists rather than emptying the old ones; selecting appends
        // every photo that is not already in the lists.
        if (selectState == 0) {
            // Clears every photo's flag and every bucket's select-all flag before the count and
            // the lists are reset.
            for (int i = 0; i < timelinePhotoDataList.size(); i++) {
                bucket = timelinePhotoDataList.get(i);
                for (int j = 0; j < bucket.imageList.size(); j++) {
                    item = bucket.imageList.get(j);
                    item.isSelected = false;
                }
                bucket.isSelectAll = false;
            }
            selectState = 1;
            MConstant.M_SELECT_COUNT = 0;
            photoDateds = new ArrayList<>();
            photoIds = new ArrayList<>();
            photoPaths = new ArrayList<>();
            confirmBtn.setText("全 选 " + MConstant.M_SELECT_COUNT + "/" + MConstant.M_ALL_COUNT);
        } else {
            // Marks every photo and bucket and appends only the paths not already chosen, then
            // sets the count to M_ALL_COUNT without counting. For example, with 5 photos of which
            // 2 are already picked, 3 are appended and the count becomes the total.
            for (int i = 0; i < timelinePhotoDataList.size(); i++) {
                bucket = timelinePhotoDataList.get(i);
                for (int j = 0; j < bucket.imageList.size(); j++) {
                    item = bucket.imageList.get(j);
                    item.isSelected = true;
                    if (!photoPaths.contains(item.imagePath)) {
                        photoIds.add(Integer.parseInt(item.imageId));
                        photoPaths.add(item.imagePath);
                        photoDateds.add(item.imageDated);
                    }
                }
                bucket.isSelectAll = true;
            }
            MConstant.M_SELECT_COUNT = MConstant.M_ALL_COUNT;
            confirmBtn.setText("全不选 " + MConstant.M_SELECT_COUNT + "/" + MConstant.M_ALL_COUNT);
            selectState = 0;
        }
        // A single refresh covers both branches.
        timelinePhotoAdapter.notifyDataSetChanged();
    }
}
