/*
 * Displays a grid of letter tiles from a char array and hides or restores tiles as letters are
 * used. Each bound holder is stored in mMap by position, and the hide and show methods look tiles
 * up there, so the positions they touch must already have been bound. A tap on a visible tile
 * reports its letter and position to the listener; hidden tiles ignore taps.
 */
package com.fenvinix.hadslogo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvinix.hadslogo.R;
import com.fenvinix.hadslogo.util.Utils;

import java.util.HashMap;

public class LetterAdapter extends RecyclerView.Adapter<LetterAdapter.LetterViewHolder> {

    public static final String TAG = "LetterAdapter";

    private OnItemClickListener listener;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * One tile per entry; a repeated letter gives separate tiles.
     */
    private char[] mLetterChars;

    private HashMap<Integer, LetterViewHolder> mMap = new HashMap<Integer, LetterViewHolder>();

    public LetterAdapter(Context context, char[] data) {
        this.mContext =context;
        this.mLetterChars = data;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public LetterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_row_letter, parent, false);
        return new LetterViewHolder(view);
    }

    // binds the data to the view holder in each cell
    @Override
    public void onBindViewHolder(LetterViewHolder holder, int position) {
        // A later bind for the same position replaces the stored holder.
        mMap.put(position, holder);
        setupValues(holder, mLetterChars[position]);
    }

    // total number of cells
    @Override
    public int getItemCount() {
        return mLetterChars.length;
    }

    private void setupValues(LetterViewHolder holder, char letter){
        // Tiles are width/9 square with spacers of width/95 on every side; on a 1080-pixel-wide
        // screen that is 120 and 11 pixels.
        int gridLetterSize =  (Utils.getDeviceWidth(mContext)) / 9;
        int gridLetterMargin = (Utils.getDeviceWidth(mContext)) / 95;

        holder.mLayout_container.getLayoutParams().width = gridLetterSize;
        holder.mLayout_container.getLayoutParams().height = gridLetterSize;

        holder.margin_l.getLayoutParams().width = gridLetterMargin;
        holder.margin_r.getLayoutParams().width = gridLetterMargin;
        holder.margin_t.getLayoutParams().height = gridLetterMargin;
        holder.margin_b.getLayoutParams().height = gridLetterMargin;

        holder.mLetter_text.setText(String.valueOf(letter));
    }

    /**
     * INVISIBLE keeps the tile's space, so the rest of the grid does not shift.
     */
    public void invisibleFoundLetter(int position) {
        mMap.get(position).mLayout_container.setVisibility(View.INVISIBLE);
    }
    /**
     * Hides the first still-visible tile holding letter; mMap is read only at positions whose
     * letter matches. Nothing happens if every match is already hidden. For letters "ABA" with
     * tile 0 hidden, invisibleHintLetter('A') hides tile 2.
     */
    public void invisibleHintLetter(char letter) {
        int i;
        for(i=0; i < mLetterChars.length; i++){
            if(String.valueOf(mLetterChars[i]).equals(String.valueOf(letter)) && mMap.get(i).mLayout_container.getVisibility() == View.VISIBLE){
                break;
            }
        }
        // no matching visible letter
        if (i >= mLetterChars.length)
            return;
        mMap.get(i).mLayout_container.setVisibility(View.INVISIBLE);
    }

    /**
     * Mirror of invisibleHintLetter: restores the first hidden tile holding letter, so a returned
     * letter always reappears at its lowest hidden matching position.
     */
    public void visibleLetter(char letter) {
        int i;
        for(i=0; i < mLetterChars.length; i++){
            if(String.valueOf(mLetterChars[i]).equals(String.valueOf(letter)) && mMap.get(i).mLayout_container.getVisibility() == View.INVISIBLE){
                break;
            }
        }
        // no matching hidden letter
        if (i >= mLetterChars.length)
            return;
        mMap.get(i).mLayout_container.setVisibility(View.VISIBLE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    // parent activity will implement this method to respond to click events
    public interface OnItemClickListener {
        void onItemClickLetter(char chr, int position);
    }

    // stores and recycles views as they are scrolled off screen
    public class LetterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout margin_l, margin_r, margin_t, margin_b, mLayout_container;
        private TextView mLetter_text;

        public LetterViewHolder(View itemView) {
            super(itemView);
            mLayout_container = itemView.findViewById(R.id.mLayout_container);
            margin_l = itemView.findViewById(R.id.margin_l);
            margin_r = itemView.findViewById(R.id.margin_r);
            margin_t = itemView.findViewById(R.id.margin_t);
            margin_b = itemView.findViewById(R.id.margin_b);
            mLetter_text = itemView.findViewById(R.id.mLetter_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // The letter is read from mLetterChars at the holder's current adapter
                    // position, not from the tile's text.
                    if (listener != null && mLayout_container.getVisibility() == View.VISIBLE)
                        listener.onItemClickLetter(mLetterChars[position], position);
                }
            });
        }
    }
}
