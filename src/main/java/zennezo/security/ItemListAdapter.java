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

              if(this.items[position].toString().indexOf("=1") != -1 ) {
              holder.icon = (ImageView) vi.findViewById(R.id.one);
              holder.icon.setVisibility(View.VISIBLE);
                        }

              if(this.items[position].toString().indexOf("=2") != -1 ) {
              holder.icon = (ImageView) vi.findViewById(R.id.two);
              holder.icon.setVisibility(View.VISIBLE);
                        }

              if(this.items[position].toString().indexOf("=3") != -1 ) {
              holder.icon = (ImageView) vi.findViewById(R.id.three);
              holder.icon.setVisibility(View.VISIBLE);
                        }

              if(this.items[position].toString().indexOf("=4") != -1 ) {
              holder.icon = (ImageView) vi.findViewById(R.id.four);
              holder.icon.setVisibility(View.VISIBLE);
                        }

              if(this.items[position].toString().indexOf("=5") != -1 ) {
              holder.icon = (ImageView) vi.findViewById(R.id.five);
              holder.icon.setVisibility(View.VISIBLE);
                        }

              if(this.items[position].toString().indexOf("=6") != -1 ) {
              holder.icon = (ImageView) vi.findViewById(R.id.six);
              holder.icon.setVisibility(View.VISIBLE);
                        }


              if(this.items[position].toString().indexOf("=7") != -1 ) {
              holder.icon = (ImageView) vi.findViewById(R.id.seven);
              holder.icon.setVisibility(View.VISIBLE);
                        }


              if(this.items[position].toString().indexOf("=8") != -1 ) {
              holder.icon = (ImageView) vi.findViewById(R.id.seven);
              holder.icon.setVisibility(View.VISIBLE);
                        }


              this.items[position] = this.items[position].replace("=1", "");
              this.items[position] = this.items[position].replace("=2", "");
              this.items[position] = this.items[position].replace("=3", "");
              this.items[position] = this.items[position].replace("=4", "");
              this.items[position] = this.items[position].replace("=5", "");
              this.items[position] = this.items[position].replace("=6", "");
              this.items[position] = this.items[position].replace("=7", "");
              this.items[position] = this.items[position].replace("=8", "");


                        this.items[position] = this.items[position].replaceAll("^\\s+","");
                        vi.setTag(holder);
                    }

                    else
                    {
              this.items[position] = this.items[position].replace("=1", "");
                    }

              this.items[position] = this.items[position].replace("=2", "");
              this.items[position] = this.items[position].replace("=3", "");
              this.items[position] = this.items[position].replace("=4", "");
              this.items[position] = this.items[position].replace("=5", "");
              this.items[position] = this.items[position].replace("=6", "");
              this.items[position] = this.items[position].replace("=7", "");
              this.items[position] = this.items[position].replace("=8", "");

              this.items[position] = this.items[position].replaceAll("^\\s+","");

             ItemViewHolder 
               holderTwo = (ItemViewHolder) vi.getTag();

                   holderTwo.label.setText(items[position]);
                   holderTwo.icon.setTag(items[position]);



        return vi;
    }




}
