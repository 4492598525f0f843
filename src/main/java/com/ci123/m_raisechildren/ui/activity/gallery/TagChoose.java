/*
 * Builds 32 tag labels from two string arrays, pairs each label with a numeric id, and shows them
 * as a single-choice list. The incoming tag is checked when its id is one of the 32. A tap sends
 * the label and id back to the caller and closes the screen.
 */
package com.ci123.m_raisechildren.ui.activity.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.activity.BaseAty;

import java.util.ArrayList;

/**
 * Picks the tag of a photo or video post. The tags are the baby record ones, with the ids
 * BabyDoWhatAty returns: "宝宝在…" (baby_do_what) are 17 to 32, "宝宝第一次…" (baby_first_do_what)
 * 33 to 48. The extra "tag_id" marks the current tag; a tap returns RESULT_OK with "tag_name"
 * and "tag_id".
 */
public class TagChoose extends BaseAty {

    private final ArrayList<String> tagNames = new ArrayList<String>();
    private final ArrayList<Integer> tagIds = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] doWhat = getResources().getStringArray(R.array.baby_do_what);
        // Only the first 16 entries of each array are read, so each array needs at least 16 items.
        // Index 0 becomes id 17 and index 15 becomes id 32.
        for (int i = 0; i < 16; i++) {
            tagNames.add("宝宝在" + doWhat[i]);
            tagIds.add(i + 17);
        }
        String[] firstDoWhat = getResources().getStringArray(R.array.baby_first_do_what);
        // Here index 0 becomes id 33 and index 15 becomes id 48. The two ranges never overlap, so
        // tagIds.indexOf finds at most one row.
        for (int i = 0; i < 16; i++) {
            tagNames.add("宝宝第一次" + firstDoWhat[i]);
            tagIds.add(i + 33);
        }

        ListView tagListVi = new ListView(this);
        tagListVi.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice, tagNames));
        tagListVi.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A missing extra defaults to 0, which matches no id, so no row is checked. The same
        // happens for any id outside 17 to 48.
        int current = tagIds.indexOf(getIntent().getIntExtra("tag_id", 0));
        if (current >= 0) {
            tagListVi.setItemChecked(current, true);
        }
        tagListVi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("tag_name", tagNames.get(position));
                // tagNames and tagIds were filled in step, so the same position gives a label and
                // its id.
                bundle.putInt("tag_id", tagIds.get(position));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        setContentView(tagListVi);
    }
}
