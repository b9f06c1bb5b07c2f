/*
 * Shows games as image cards sized from the screen width. A solved game shows its answer image and
 * any other game its question image. setGames replaces the whole list and refreshes the view, and
 * a click on a card hands its Game to the registered listener.
 */
package com.fenvinix.hadslogo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvinix.hadslogo.R;
import com.fenvinix.hadslogo.model.entity.Game;
import com.fenvinix.hadslogo.util.Constants;
import com.fenvinix.hadslogo.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter is used to show the list of games
 */

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameListViewHolder> {

    private static final String TAG = "GameListAdapter";

    private OnItemClickListener listener;
    private Context mContext;
    /**
     * Starts empty, so the list shows nothing until setGames is called.
     */
    private ArrayList<Game> mGames;

    public GameListAdapter(Context context) {
        this.mContext = context;
        mGames = new ArrayList<>();
    }

    @NonNull
    @Override
    public GameListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_game_list, parent, false);
        return new GameListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameListViewHolder holder, final int position) {
        // The Game is captured for this bind, so the click listener reports the game that was
        // shown when the card was bound.
        final Game game = mGames.get(position);

        setupValues(holder, game, position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set are ignored.
                if(listener!=null){
                    listener.OnGameClicked(game);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mGames.size();
    }

    public void setGames(List<Game> games) {
        // The list is cast, so the caller must pass an ArrayList. It is held by reference, so
        // later changes to it show up on the next bind.
        mGames = (ArrayList<Game>) games;
        notifyDataSetChanged();
    }

    private void setupValues(GameListViewHolder holder, Game game, int position){
        setDimension(holder, position);
        checkGameState(holder, game);
    }

    private void setDimension(GameListViewHolder holder, int position){
        int screenWidth = (Utils.getDeviceWidth(mContext));
        // On a 1080-pixel-wide screen the card is 432 by 568 pixels, the side and bottom spacers
        // are 22 pixels, and width/35 is 30.
        double listGameWidth =  screenWidth / 2.5d;
        double listGameHeight =  screenWidth / 1.9d;

        int listGameMargin = screenWidth / 48;
        int half_listGameMargin = screenWidth / 35;

        holder.mLayout_container.getLayoutParams().width = (int) listGameWidth;
        holder.mLayout_container.getLayoutParams().height = (int) listGameHeight;

        holder.margin_b.getLayoutParams().height = listGameMargin;
        holder.margin_l.getLayoutParams().width = listGameMargin;
        holder.margin_r.getLayoutParams().width = listGameMargin;

        // Positions 0 and 1 get a top spacer of three times width/35 (90 pixels in that example);
        // the others use the normal spacer.
        if (position == 0 || position == 1)
            holder.margin_t.getLayoutParams().height = 3 * half_listGameMargin;
        else
            holder.margin_t.getLayoutParams().height = listGameMargin;
    }

    private void checkGameState(GameListViewHolder holder, Game game){
        // Only one of the two panels is shown, and 1 means solved. Picasso loads the image named
        // by the game, prefixed with the asset picture directory, into the visible panel's
        // ImageView.
        if (game.getIsSolved()==1){
            holder.mLayout_answer.setVisibility(View.VISIBLE);
            holder.mLayout_question.setVisibility(View.GONE);
            Picasso.with(mContext).load(Constants.ASSET_PICTURE_DIR + game.getImgA()).into(holder.mGame_imgA);
        }else{
            holder.mLayout_answer.setVisibility(View.GONE);
            holder.mLayout_question.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(Constants.ASSET_PICTURE_DIR + game.getImgQ()).into(holder.mGame_imgQ);
        }
    }

    public class GameListViewHolder extends RecyclerView.ViewHolder {

        private ImageView mGame_imgQ, mGame_imgA;
        private LinearLayout margin_l, margin_r, margin_t, margin_b, mLayout_container, mLayout_question, mLayout_answer;

        public GameListViewHolder(View itemView) {
            super(itemView);

            mGame_imgQ = itemView.findViewById(R.id.mGame_imgQ);
            mGame_imgA = itemView.findViewById(R.id.mGame_imgA);
            margin_l = itemView.findViewById(R.id.margin_l);
            margin_r = itemView.findViewById(R.id.margin_r);
            margin_t = itemView.findViewById(R.id.margin_t);
            margin_b = itemView.findViewById(R.id.margin_b);
            mLayout_container = itemView.findViewById(R.id.mLayout_container);
            mLayout_question = itemView.findViewById(R.id.mLayout_question);
            mLayout_answer = itemView.findViewById(R.id.mLayout_answer);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
    public interface OnItemClickListener{
        void OnGameClicked(Game game);
    }
}
