/*
 * Full-screen swipeable viewer for photos passed in the intent as a local path list, a URL list,
 * or both, with deletion of the current photo. positionNow follows the selected page and is the
 * index removed on delete, from each list long enough to hold it. On back, the edited lists go
 * back with RESULT_OK if anything was deleted, else RESULT_CANCELED; deleting the last photo
 * returns the emptied lists and closes at once. The counter and the window title both use the same
 * rule to pick which list's size to show.
 */
package com.ralvilia.buyers.ui.publish;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.adapter.CarPhotoPagerAdapter;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.buyers.widget.HackyViewPager;

import java.util.ArrayList;

public class ImagePagerActivity extends BaseActivity implements View.OnClickListener {
    private HackyViewPager          viewPager;
    private CarPhotoPagerAdapter    adapter;
    private ZAlertDialog.Builder    delDialog;
    private TextView                imageNumTv;
    private TextView                titleTv;

    private String                  title;
    private ArrayList<String>       pic_path_list;
    private ArrayList<String>       pic_url_list;

    /**
     * Kept in step by onPageSelected; the delete dialog removes the photo at this index.
     */
    private int                     positionNow = 0;
    /**
     * Set after any deletion; decides between RESULT_OK and RESULT_CANCELED on back.
     */
    private boolean                 modified;
    private DialogInterface.OnClickListener delDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // One photo sits at the same index in both lists, so it is removed from each list
                // that holds it.
                if (pic_url_list != null && positionNow < pic_url_list.size()) {
                    pic_url_list.remove(positionNow);
                }
                if (pic_path_list != null && positionNow < pic_path_list.size()) {
                    pic_path_list.remove(positionNow);
                }
                adapter.notifyDataSetChanged();
                // Clamps to the new last page when the deleted photo was last: with 3 photos,
                // deleting index 2 leaves a count of 2 and moves positionNow to 1. At a count of 0
                // it stays put, and the empty check below closes the screen.
                if (positionNow >= adapter.getCount() && adapter.getCount() > 0) {
                    positionNow = adapter.getCount() - 1;
                }
                viewPager.setCurrentItem(positionNow);
                setPagerTitle(viewPager.getCurrentItem());
                setImageNum(positionNow);
                modified = true;
                // Both lists empty, or absent: return them and close, since there is nothing left
                // to show.
                if ((pic_url_list == null || pic_url_list.size() == 0)
                        && (pic_path_list == null || pic_path_list.size() == 0)) {
                    result0k();
                    finish();
                }
            }
        }
    };

    @Override
    protected String getActivityTag() {
        return "ImagePagerActivity";
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_image_pager;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // Read before initAll, which builds the adapter and counters from these lists.
        title = intent.getStringExtra("title");
        pic_path_list = intent.getStringArrayListExtra("pic_path_list");
        pic_url_list = intent.getStringArrayListExtra("pic_url_list");

        initAll();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    private void initAll() {
        ((TextView) findViewById(R.id.tv_title_name)).setText(title);
        findViewById(R.id.title_back).setOnClickListener(this);

        // Title and counter start at the first photo, matching the pager's initial page.
        setPagerTitle(0);
        TextView editTv = (TextView) findViewById(R.id.title_right);
        editTv.setVisibility(View.VISIBLE);
        editTv.setText(R.string.delete);
        editTv.setOnClickListener(this);

        imageNumTv = (TextView) findViewById(R.id.image_pager_num_tv);
        setImageNum(0);

        viewPager = (HackyViewPager) findViewById(R.id.pager);
        adapter = new CarPhotoPagerAdapter(pic_path_list, pic_url_list);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only page selection matters here; it updates the delete index and the counter
                // but not the window title.
                positionNow = position;
                setImageNum(position);
            }
        });
    }

    /**
     * Shows a one-based counter: position 0 of 5 reads "1/5". The URL list's size is used when it
     * exists and is non-empty or no path list exists; otherwise the path list's size, so an empty
     * URL list with 3 paths gives 3.
     */
    private void setImageNum(int position){
        // The URL list is used whenever it is non-empty, or when no path list exists. At least one
        // list must be in the intent.
        int size=(pic_url_list!=null&&(pic_url_list.size()>0||pic_path_list==null))?pic_url_list.size():pic_path_list.size();
        imageNumTv.setText((position+1) + "/" + size);
    }

    /**
     * Writes to the activity title through setTitle; the title TextView keeps the plain title set
     * in initAll.
     */
    private void setPagerTitle(int index) {
        int size=(pic_url_list!=null&&(pic_url_list.size()>0||pic_path_list==null))?pic_url_list.size():pic_path_list.size();
        setTitle(title+" "+(index+1)+"/"+size);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back:
            if (modified) {
                result0k();
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
            break;
        case R.id.title_right:
            showDelDialog();
            break;
        default:
            break;
        }
    }

    /**
     * Either list may be null when the intent did not supply it.
     */
    private void result0k() {
        Intent data = new Intent();
        data.putStringArrayListExtra("pic_path_list", pic_path_list);
        data.putStringArrayListExtra("pic_url_list", pic_url_list);
        setResult(RESULT_OK, data);
    }

    /**
     * The builder is made once and reused for later deletions.
     */
    private void showDelDialog() {
        if (delDialog == null) {
            delDialog = new ZAlertDialog.Builder(this);
            delDialog.setTitle(R.string.delete_photo);
            delDialog.setMessage(R.string.delete_photo_message);
            delDialog.setPositiveButton(R.string.ok, delDialogListener);
            delDialog.setNegativeButton(R.string.cancel, null);
        }
        delDialog.show();
    }
}
