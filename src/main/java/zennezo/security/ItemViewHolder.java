package zennezo.security;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
		public TextView label; //text
		public ImageView icon; //icon
}
