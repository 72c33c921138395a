package cn.j0.yijiao.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.j0.yijiao.R;

/**
 * Holder for an attachment row. It stores itself as the view's tag so a recycled view can give
 * back its holder through getTag.
 */
final class ViewHolder {

	TextView txtAttchmentName;
	TextView txtAttchmentSize;
	ImageView imgViewAudioControl;
	ImageView imgViewCover;
	TextView txtDelete;

	public ViewHolder(View view) {
		imgViewCover = (ImageView) view.findViewById(R.id.imgViewCover);
		imgViewAudioControl = (ImageView) view
				.findViewById(R.id.imgViewAudioControl);
		txtAttchmentName = (TextView) view.findViewById(R.id.txtAttchmentName);
		txtAttchmentSize = (TextView) view.findViewById(R.id.txtAttchmentSize);
		txtDelete = (TextView) view.findViewById(R.id.txtDelete);
		view.setTag(this);
	}
}
