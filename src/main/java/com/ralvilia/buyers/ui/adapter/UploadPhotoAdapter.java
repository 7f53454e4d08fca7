/*
 * Lays out one photo slot per label in array, each showing a remote photo, a locally picked file
 * or an add placeholder, with a required star on the first two slots. Taps go through one shared
 * click listener that reads the slot position from the view tag and hands it to
 * UploadPhotoListener as add, view or del. The caller feeds results back through setPic for local
 * paths and setPhotos for remote ones. picsPath and any photos array must be at least as long as
 * array, since each position indexes all three.
 */
package com.ralvilia.buyers.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.publish.Photo;
import com.ralvilia.buyers.util.ImageUtils;
import com.ralvilia.buyers.util.Util;

public class UploadPhotoAdapter extends BaseAdapter {
    /**
     * Slot labels; their count is the item count.
     */
    private String array[];
    /**
     * Local file path for each slot, taken from the text argument; an empty entry means nothing
     * has been picked.
     */
    private String picsPath[];
    /**
     * Remote photos for each slot; a null array or a null entry means there is none.
     */
    private Photo photos[];
    private Context mContext;
    private UploadPhotoListener listener;
    private LayoutInflater inflater;

    public UploadPhotoAdapter(final Context context, final String[] array, final String[] text, final UploadPhotoListener listener) {
        this.array = array;
        mContext = context;
        picsPath = text;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setPhotos(Photo[] photos) {
        this.photos = photos;
    }

    public int getCount() {
        return array == null ? 0 : array.length;
    }

    /**
     * Overwrites the slot's path in place and redraws every row.
     */
    public void setPic(int postion, String filepath) {
        picsPath[postion] = filepath;
        notifyDataSetChanged();
    }

    public Object getItem(final int position) {
        return array[position];
    }

    public long getItemId(final int p) {
        return p;
    }

    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_upload_photo, null);
            convertView.setTag(viewHolder);

            viewHolder.img = (ImageView) convertView.findViewById(R.id.upload_photo_iv);
            viewHolder.delete = (TextView) convertView.findViewById(R.id.upload_photo_delete_tv);
            viewHolder.name = (TextView) convertView.findViewById(R.id.upload_photo_tv);

            viewHolder.img.setOnClickListener(onClickListener);
            viewHolder.delete.setOnClickListener(onClickListener);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Position tags are reset on every bind because a recycled row may have belonged to
        // another slot, and the shared listener relies on these tags.
        viewHolder.img.setTag(Integer.valueOf(position));
        viewHolder.delete.setTag(Integer.valueOf(position));

        //http中的图片优先
        if (photos != null && photos[position] != null && !TextUtils.isEmpty(photos[position].pic_url)) {
            ImageUtils.loadImage(photos[position].pic_url, viewHolder.img);
        } else {
            if (TextUtils.isEmpty(picsPath[position])) {
                viewHolder.img.setImageBitmap(null);
                // With neither a remote nor a local image, the bitmap is cleared and the add
                // background is shown.
                viewHolder.img.setBackgroundResource(R.drawable.add_photo_bg);
            } else {
                //拍摄图片和选择图片
                ImageUtils.loadImage("file:///" + picsPath[position], viewHolder.img);
            }
        }
        // The star appears only on slots 0 and 1, and only while they have no local path; a remote
        // photo alone does not clear it.
        setStar(viewHolder.name, (position == 0 || position == 1) && TextUtils.isEmpty(picsPath[position]));
        viewHolder.name.setText(array[position]);
        return convertView;
    }

    void setStar(TextView textView, boolean isShow) {
        textView.setCompoundDrawablesWithIntrinsicBounds(isShow ? R.mipmap.read_star : R.mipmap.read_star_no, 0, 0, 0);
    }

    private Bitmap getBitmap(final String path) {
        // An empty path yields null without calling Util.getimage.
        return TextUtils.isEmpty(path) ? null : Util.getimage(path, 329, 249);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            switch (v.getId()) {
                case R.id.upload_photo_iv:
                    if (listener != null) {
                        // A slot counts as empty only when it has neither a local path nor a
                        // remote pic_url. Empty slots ask to add, filled ones ask to view.
                        if (TextUtils.isEmpty(picsPath[position]) && (photos == null || photos[position] == null || TextUtils.isEmpty(photos[position].pic_url))) {
                            listener.add(position);
                        } else {
                            listener.view(position);
                        }
                    }
                    break;
                case R.id.upload_photo_delete_tv:
                    if (listener != null) {
                        listener.del(position);
                    }
                    break;
            }
        }
    };


    class ViewHolder {
        ImageView img;
        TextView delete;
        TextView name;
    }


    /**
     * Callbacks that receive the tapped slot's position.
     */
    public interface UploadPhotoListener {
        void del(int position);

        void add(int position);

        void view(int position);
    }
}
