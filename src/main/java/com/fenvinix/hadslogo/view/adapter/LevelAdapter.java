/*
 * Shows a list of levels in a RecyclerView, one card per Level. setLevels swaps the backing list
 * and redraws it. onBindViewHolder reads the Level at a position and hands it to setupValues.
 * setupValues first sizes the card from the screen width through setDimension, then fills in
 * either the locked or the unlocked look. A click on a row passes that row's Level to the listener
 * registered with setOnItemClickListener, if there is one.
 */
package com.fenvinix.hadslogo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.fenvinix.hadslogo.R;
import com.fenvinix.hadslogo.model.entity.Level;
import com.fenvinix.hadslogo.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.LevelViewHolder> {

    private static final String TAG = "LevelAdapter";
    /**
     * Kept to read colours from resources and to query the screen width while binding.
     */
    private Context mContext;

    /**
     * Backing data for the rows; it starts empty, so getItemCount returns 0 until setLevels is
     * called.
     */
    private ArrayList<Level> mLevels;

    /**
     * May stay null, in which case row clicks do nothing.
     */
    private OnItemClickListener listener;

    public LevelAdapter(Context context) {
        this.mContext = context;

        mLevels = new ArrayList<>();

    }

    @NonNull
    @Override
    public LevelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row layout params from the
        // RecyclerView while leaving attachment to the RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_level, parent, false);
        return new LevelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LevelViewHolder holder, int position) {
        final Level level = mLevels.get(position);

        setupValues(holder, level, position);

        // A new listener is set on each bind because holders are recycled. The captured level is
        // the one bound at this position, while listener is read at click time, so a listener set
        // after binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null)
                    listener.itemClicked(level);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLevels.size();
    }

    /**
     * Looks up the row's views once per inflated layout so binding does no lookups; the four
     * margin_ layouts are spacers whose sizes setDimension sets.
     */
    public class LevelViewHolder extends RecyclerView.ViewHolder{

        private CardView mCard_view;

        private TextView mLevel_coin;
        private TextView mGame_solved;
        private TextView mGame_count;

        private ImageView mSingle_coin;
        private ImageView mSingle_lock;

        private TextView mLevel_id;

        private LinearLayout mLayout_container;
        private LinearLayout mLayout_unlock;
        private LinearLayout mLayout_lock;

        private CircularProgressBar mProgress;

        private LinearLayout margin_l;
        private LinearLayout margin_r;
        private LinearLayout margin_t;
        private LinearLayout margin_b;

        public LevelViewHolder(View itemView) {
            super(itemView);

            mCard_view = itemView.findViewById(R.id.mCard_view);

            mLevel_coin = itemView.findViewById(R.id.mLevel_coin);
            mGame_solved = itemView.findViewById(R.id.mGame_solved);
            mGame_count = itemView.findViewById(R.id.mGame_count);

            mLevel_id = itemView.findViewById(R.id.mLevel_id);

            mSingle_coin = itemView.findViewById(R.id.mSingle_coin);
            mSingle_lock = itemView.findViewById(R.id.mSingle_lock);

            mProgress = itemView.findViewById(R.id.mProgress);

            margin_l = itemView.findViewById(R.id.margin_l);
            margin_r = itemView.findViewById(R.id.margin_r);
            margin_t = itemView.findViewById(R.id.margin_t);
            margin_b = itemView.findViewById(R.id.margin_b);

            mLayout_container = itemView.findViewById(R.id.mLayout_container);
            mLayout_unlock = itemView.findViewById(R.id.mLayout_unlock);
            mLayout_lock = itemView.findViewById(R.id.mLayout_lock);
        }
    }

    //My Methods :

    public void setLevels(List<Level> levels){
        // The list is kept by reference, not copied, and the cast requires the caller to pass an
        // ArrayList; notifyDataSetChanged then rebinds every visible row.
        mLevels = (ArrayList<Level>) levels;

        notifyDataSetChanged();
    }

    private void setupValues(LevelViewHolder holder, Level level, int position) {

        // Sizing runs on every bind because a recycled holder may carry sizes from another
        // position, such as a triple top margin.
        setDimension(holder, position);

        // Only the value 1 counts as locked. Both branches set the card colour, the lock and
        // unlock layouts, the id label and the progress, so a recycled row does not keep the other
        // state's visibility.
        if(level.getIsLocked() == 1){
            holder.mCard_view.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorBgLock));

            holder.mLevel_coin.setText(String.valueOf(level.getCoin()));

            holder.mLayout_lock.setVisibility(View.VISIBLE);
            holder.mSingle_lock.setVisibility(View.VISIBLE);

            holder.mLevel_id.setVisibility(View.GONE);

            holder.mLayout_unlock.setVisibility(View.GONE);

            // A locked level shows an empty ring whatever its counts are.
            holder.mProgress.setProgress(0);
        }
        else{
            holder.mCard_view.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));

            holder.mLayout_lock.setVisibility(View.GONE);
            holder.mSingle_lock.setVisibility(View.GONE);

            holder.mLevel_id.setVisibility(View.VISIBLE);
            holder.mLevel_id.setText(String.valueOf(level.getId()));

            holder.mLayout_unlock.setVisibility(View.VISIBLE);

            holder.mGame_count.setText(String.valueOf(level.getGameCount()));
            holder.mGame_solved.setText(String.valueOf(level.getGameSolved()));

            // Progress is the solved share as a percentage: 3 solved of 12 gives 3/12*100 = 25.
            // The float casts keep integer division from rounding the ratio down to 0.
            holder.mProgress.setProgress(((float) level.getGameSolved() / (float) level.getGameCount()) * 100);
        }
    }

    /**
     * Set Item Dimension
     */
    private void setDimension(LevelViewHolder holder, int position) {

        /**
         * Container Dimension :
         */
        int deviceWidth = Utils.getDeviceWidth(mContext);
        // The container is a square 40% of the screen width: a 1080 px wide screen gives 1080/2.5
        // = 432 px, truncated to int.
        int container = (int) (deviceWidth / 2.5);

        holder.mLayout_container.getLayoutParams().width = container;
        holder.mLayout_container.getLayoutParams().height = container;

        /**
         * Margin Dimension :
         */
        int marginSize = deviceWidth / 35;


        // marginSize uses integer division, so 1080 px gives 30 px (30.857 truncated). The bottom,
        // left and right spacers all use it. Only positions 0 and 1 get three times it, 90 px, as
        // top spacing; every other row gets 30 px.
        holder.margin_b.getLayoutParams().height = marginSize;

        holder.margin_l.getLayoutParams().width = marginSize;
        holder.margin_r.getLayoutParams().width = marginSize;

        /**
         * Set Margin-top For The First Two List-Items :
         */
        if(position == 0 || position == 1)
            holder.margin_t.getLayoutParams().height = marginSize * 3;
        else
            holder.margin_t.getLayoutParams().height = marginSize;
    }



    /**
     * Callback for row clicks; it receives the Level object bound to the clicked row.
     */
    public interface OnItemClickListener{
        void itemClicked(Level level);
    }

    /**
     * Replaces any earlier listener; passing null turns click handling off.
     */
    public void setOnItemClickListener(OnItemClickListener li){
        listener = li;
    }
}
