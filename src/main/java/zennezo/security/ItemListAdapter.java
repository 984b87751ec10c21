package zennezo.security;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemListAdapter extends BaseAdapter {


    private Activity activity;

    private String[] items;

    private static LayoutInflater inflater = null;

    /** The icon of each verdict, "=1" to "=8". */
    private static final int[] VERDICT_ICONS = {R.id.one, R.id.two, R.id.three, R.id.four,
            R.id.five, R.id.six, R.id.seven, R.id.eight};



    public ItemListAdapter(Activity activity, String[] items) {



        this.activity = activity;
        this.items = items;


        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);



	}



    @Override
    public int getCount() {
        return this.items.length;
    }


    @Override
    public Object getItem(final int position) {
        return position;
    }


    @Override
    public long getItemId(final int position) {
        return position;
    }


    @Override
    public View getView(final int position,
                        final View convertView,
                        final ViewGroup parent) {


            View vi = convertView;

                  /****** Shows the View ******/
                    if (convertView == null) {

                        vi = this.inflater.inflate(R.layout.item, null);

                        ItemViewHolder holder = new ItemViewHolder();
                        holder.label = (TextView) vi.findViewById(R.id.text);
                        vi.setTag(holder);
                    }

             ItemViewHolder 
               holder = (ItemViewHolder) vi.getTag();

              // A recycled row first hides the icon of the item it showed before. The items keep
              // their "=verdict" markers; only the shown label drops it.
              if (holder.icon != null) {
              holder.icon.setVisibility(View.GONE);
                        }
              holder.icon = null;
              String label = this.items[position];

              for (int verdict = 1; verdict <= VERDICT_ICONS.length; verdict++) {
                  if (label.endsWith("=" + verdict)) {
                      holder.icon = (ImageView) vi.findViewById(VERDICT_ICONS[verdict - 1]);
                  }
              }

              label = label.replaceAll("=[1-8]$", "");

              label = label.replaceAll("^\\s+","");

                   holder.label.setText(label);
                   if (holder.icon != null) {
                   holder.icon.setVisibility(View.VISIBLE);
                   holder.icon.setTag(label);
                   }



        return vi;
    }




}
