/*
 * Feeds a grid of fixed-size thumbnails for a POI's media, numbered as one flat index range:
 * photos first, then sounds, then videos. The photo list comes from the PublicPOIBO at
 * construction, while the sound and video lists are created empty and this class never adds to
 * them, so in practice every position is a photo.
 */
package cn.com.pelrara.publicinspect_chengde.generalsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.data.PublicPOIBO;
import cn.com.pelrara.publicinspect_chengde.multimedia.MultimediaBO;
import cn.com.pelrara.publicinspect_chengde.util.cache.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CGCaseImgAdapter extends BaseAdapter {

	private Context mContext = null;
	private PublicPOIBO PoiBO = null;
	private int mDefaultResID = 0;
	private static final int ITEM_WIDTH = 120;
	private static final int ITEM_HEIGHT = 120;
	private List<MultimediaBO> mPicList = null;
	private ArrayList<MultimediaBO> mSoundList = null;
	private ArrayList<MultimediaBO> mVideoList = null;

	public CGCaseImgAdapter(Context context, PublicPOIBO bo, int defaultID) {
		this.mContext = context;
		this.PoiBO = bo;
		this.mDefaultResID = defaultID;
		mPicList = bo.getPhotoLists();
		mSoundList = new ArrayList<MultimediaBO>();
		mVideoList = new ArrayList<MultimediaBO>();
	}

	@Override
	public int getCount() {
		return mPicList.size() + mSoundList.size() + mVideoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Maps a flat position to its list, e.g. with 3 photos, 1 sound and 2 videos, position 4
		// is video index 0 (4 - 3 - 1), and position 6 or more returns null.
		return position < mPicList.size() ? mPicList.get(position)
				: (position < mPicList.size() + mSoundList.size() ? mSoundList
						.get(position - mPicList.size()) : (position < getCount() ? mVideoList
						.get(position - mPicList.size() - mSoundList.size())
						: null));
	}

	/**
	 * -1 means no item is highlighted, since no adapter position is negative.
	 */
	private int mSelectPos = -1;

	public void setSelectPos(int pos) {
		mSelectPos = pos;
	}

	@Override
	public long getItemId(int position) {
		// Returns the index within the item's own list, so ids repeat across lists: in the example
		// above positions 0 and 4 both give 0, and out-of-range positions also give 0.
		return position < mPicList.size() ? position : (position < mPicList.size()
				+ mSoundList.size() ? position - mPicList.size() : (position < getCount() ? position
				- mPicList.size() - mSoundList.size()
				: 0));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder imgViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.report_img_item, null);
			imgViewHolder = new ViewHolder();
			imgViewHolder.img = (ImageView) convertView
					.findViewById(R.id.img);
			convertView.setTag(imgViewHolder);
		} else {
			imgViewHolder = (ViewHolder) convertView.getTag();
		}

		imgViewHolder.img.setScaleType(ImageView.ScaleType.FIT_XY);
		// Set on every call so that reused views also get the 120 by 120 size; AbsListView layout
		// sizes are in raw pixels.
		convertView.setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH,
				ITEM_HEIGHT));
		if (mSelectPos == position) {
			imgViewHolder.img.setBackgroundResource
				(R.drawable.picture_back_shadow_rb_clicked);
		} else {
			imgViewHolder.img.setBackgroundResource
				(R.drawable.picture_back_shadow_rb);
		}
		if (position < mPicList.size()) {
			// Passes the default resource, the photo's HTTP thumbnail path and its file name plus
			// ".thumb" to the shared loader.
			ImageLoader.getInstance().load(imgViewHolder.img, 
					mDefaultResID,
					mPicList.get(position).getHttpThumbPath(), 
					mPicList.get(position).getFile() + ".thumb");
		} else if (position < mPicList.size() + mSoundList.size()) {
			imgViewHolder.img.setImageResource(R.drawable.voice_default);
		} else if (position < getCount()) {
			imgViewHolder.img.setImageResource(R.drawable.video);
		}

		return convertView;
	}

	public class ViewHolder {
		ImageView img;
	}
}
