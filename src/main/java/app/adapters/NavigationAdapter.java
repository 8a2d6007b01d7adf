/*
 * Fills a RecyclerView with four rows from the navigationadapter layout, each showing the same
 * fixed place and address text whatever its position.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;

public class NavigationAdapter extends RecyclerView.Adapter{

    @Override
    public NavigationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.navigationadapter,viewGroup,false);
        return new NavigationViewHolder(view);
    }

    /**
     * The position argument is not read, so all rows look alike.
     */
    public void bindPlace(NavigationViewHolder Holder, int i){
        Holder.placeView.setText("Chennai International airport");
        Holder.addressView.setText("menambakkam");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindPlace((NavigationViewHolder)viewHolder,i);
    }
    @Override
    public int getItemCount() {
        // Fixed count with no backing list, so four rows are always shown.
        return 4;
    }
    public class NavigationViewHolder extends RecyclerView.ViewHolder{
        TextView placeView;
        TextView addressView;

        public NavigationViewHolder(View itemView) {
            super(itemView);
            placeView = (TextView)itemView.findViewById(R.id.place);
            addressView = (TextView)itemView.findViewById(R.id.address);
        }
    }
}
