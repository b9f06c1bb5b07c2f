/*
 * Lays out an answer as rows of single-letter cells, wrapping whole words at eight letters per
 * row, and lets callers reveal, hide, check and recolour those cells. getLineCount and fillRow
 * apply the same greedy wrap, so the item count matches the rows filled. fillRow resumes from the
 * shared lastWords counter, so rows must be bound once and in order. Each bound holder is kept in
 * mMap by row, and the public query and reveal methods walk mMap for every row, so they expect all
 * rows to have been bound. Within a row the cells are stored in reverse order, and each cell's tag
 * holds its index in text order.
 */
package com.fenvinix.hadslogo.view.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvinix.hadslogo.R;
import com.fenvinix.hadslogo.util.Utils;

import java.util.HashMap;

/**
 * This adapter is used to show the answer of each question
 */

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.AnswerViewHolder> {

    public static final String TAG = "AnswerAdapter";

    private OnAnswerClickListener listener;
    private LayoutInflater mInflater;
    private Context mContext;
    private char[] mAnswerChars;
    private String mText;
    /**
     * lastWords is the index of the next word of mText still to be placed, and lastWordsInline
     * counts the words placed in the row being filled; both carry over from one bind to the next.
     */
    private int mCount, lastCharPosition =0, lastWords =0, lastWordsInline =0, lastLine =0;
    /**
     * When this is 1, every letter is visible as rows are filled; any other value hides all cells
     * except those holding '-'.
     */
    private int isSolved;

    /**
     * Holders by row position, filled as rows are bound; a later bind for the same position
     * replaces the entry.
     */
    private HashMap<Integer, AnswerViewHolder> mMap = new HashMap<Integer, AnswerViewHolder>();

    /**
     * Letters allowed per row. Spaces are not counted and words are never split, so a longer word
     * fills a row alone.
     */
    private static final int ANSWER_LIMIT = 8;

    // data is passed into the constructor
    public AnswerAdapter(Context context, char[] data, int is_solved, String text, int count) {
        this.mContext =context;
        this.mAnswerChars = data;
        this.isSolved = is_solved;
        // Words are separated by spaces; the text drives both the row count and the letters placed
        // in cells.
        this.mText = text;
        this.mCount = count;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_row_fill_answer, parent, false);
        return new AnswerViewHolder(view);
    }

    // binds the data to the view holder in each cell
    @Override
    public void onBindViewHolder(AnswerViewHolder holder, int position) {
        lastLine++;
        // Recording the holder here is what lets showAnswer, isGameSolved and the other
        // row-walking methods reach this row later.
        mMap.put(position, holder);

        fillRow(holder, isSolved, position);
    }

    // number of lines needed to show the answer
    public int getLineCount() {
        // Greedy wrap. For "AB CDEFG HIJ" the lengths 2+5 fit in 7, and adding 3 would make 10 >
        // 8, so the count is 2 lines. A word longer than a row takes a row of its own.
        int line = 1, chars=0;
        // split drops trailing empty strings but keeps empty words between repeated spaces, and
        // those add no length; an empty text still counts as one line.
        String[] words = mText.split(" ");
        for (int i = 0; i < words.length; i++) {
            if (chars > 0 && words[i].length()+chars > ANSWER_LIMIT){
                line++;
                chars = words[i].length();
            }else
                chars+= words[i].length();
        }
        return line;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return getLineCount();
    }

    private void setupDimension(LinearLayout view){
        // Each cell is a square a tenth of the screen width, with side spacers of width/105 and a
        // bottom spacer twice that; on a 1080-pixel-wide screen that is 108, 10 and 20 pixels.
        int gridAnswerSize = (Utils.getDeviceWidth(mContext)) / 10;
        int gridAnswerMargin = (Utils.getDeviceWidth(mContext)) / 105;

        LinearLayout mLayout_container = view.findViewById(R.id.mLayout_container);
        LinearLayout margin_l = view.findViewById(R.id.margin_l);
        LinearLayout margin_r = view.findViewById(R.id.margin_r);
        LinearLayout margin_b = view.findViewById(R.id.margin_b);

        mLayout_container.getLayoutParams().width = gridAnswerSize;
        mLayout_container.getLayoutParams().height = gridAnswerSize;
        margin_l.getLayoutParams().width = gridAnswerMargin;
        margin_r.getLayoutParams().width = gridAnswerMargin;
        margin_b.getLayoutParams().height = 2 * gridAnswerMargin;
    }

    private void setupClick(final LinearLayout layout, final int parentPosition){
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cells showing '-' are always visible and never report taps.
                if (String.valueOf(((TextView)layout.findViewById(R.id.mAnswer_text)).getText().charAt(0)).equals("-"))
                    return;

                if (listener != null)
                    listener.onItemClickAnswer(
                            ((TextView)layout.findViewById(R.id.mAnswer_text)).getText().charAt(0), (Integer) layout.getTag(), parentPosition);
            }
        });
    }

    private void fillRow(AnswerViewHolder holder, int is_solved, int parentPosition){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Uses the same split and wrap rule as getLineCount, so the rows filled here agree with
        // getItemCount.
        String[] words = mText.split(" ");
        int chars=0;

        // Continues from the first word not yet placed. A word that would overflow is left for the
        // next row's bind, unless this row is still empty.
        for (int i = lastWords; i < words.length; i++){
            if (chars > 0 && (words[i].length()+chars) > ANSWER_LIMIT ){
                lastWordsInline=0;
                chars = words[i].length();
                break;
            }else{
                lastWords++;
                lastWordsInline++;
                chars+= words[i].length();
            }

            for(int j=0; j<words[i].length(); j++){
                // Inflate a single answer cell
                LinearLayout answerView = (LinearLayout) inflater.inflate(R.layout.list_row_answer, null);

                setupDimension(answerView);

                TextView mAnswer_text = answerView.findViewById(R.id.mAnswer_text);

                // Hyphens stay visible even in an unsolved game; every other letter starts hidden
                // unless is_solved is 1.
                if(is_solved!=1 && !String.valueOf(words[i].charAt(j)).equals("-")){
                    mAnswer_text.setVisibility(View.INVISIBLE);
                }else{
                    mAnswer_text.setVisibility(View.VISIBLE);
                }

                // The text is set even on hidden cells, and the tag keeps the true letter, so
                // getFirstChar can still reveal it after showAnswer has overwritten the text.
                mAnswer_text.setText(String.valueOf(words[i].charAt(j)));
                mAnswer_text.setTag(String.valueOf(words[i].charAt(j)));

                holder.mLayout_found_words.addView(answerView);
                holder.mLayout_found_words.setTag(parentPosition);

                // For the first letter of the second or later word in the row, chars minus the
                // word's length is that letter's child index. For "AB CD", at C chars is 4, and
                // 4-2 = 2 is the child just added. Its 40-pixel right margin ends up between the
                // words once changeDirection reverses the row.
                if(lastWordsInline > 1 && j == 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 40, 0);
                    holder.mLayout_found_words.getChildAt(chars-words[i].length()).setLayoutParams(params);
                }

                setupClick(answerView, parentPosition);
            }
        }

        // Reversal runs after all cells are added, so the tags it assigns match text order.
        changeDirection(holder);
    }

    /**
     * Puts letter into the first hidden cell in text order across rows and shows it, returning
     * false when nothing is hidden. Scanning each row from its last child walks text order because
     * the row is stored reversed. Once a cell changes, the outer loop stops at the next row.
     */
    public boolean showAnswer(char letter){
        boolean change=false;
        for(int i=0; i < getLineCount(); i++){
            if (change)
                break;

            for(int j = mMap.get(i).mLayout_found_words.getChildCount()-1; j >= 0; j--){
                View view = mMap.get(i).mLayout_found_words.getChildAt(j).findViewById(R.id.mAnswer_text);
                if (view.getVisibility() == View.INVISIBLE){
                    ((TextView)view).setText(String.valueOf(letter));
                    view.setVisibility(View.VISIBLE);

                    change=true;
                    break;
                }
            }
        }
        return change;
    }

    /**
     * Hides the cell in row parentPosition whose tag equals childPosition and returns true only if
     * it was visible. A hidden cell or no matching tag returns false.
     */
    public boolean invisibleAnswer(int childPosition, int parentPosition){

        for(int j = mMap.get(parentPosition).mLayout_found_words.getChildCount()-1; j >= 0; j--){
            View parentView = mMap.get(parentPosition).mLayout_found_words.getChildAt(j);

            if ((Integer)parentView.getTag() != childPosition)
                continue;

            View view = parentView.findViewById(R.id.mAnswer_text);
            if (view.getVisibility() == View.VISIBLE){
                view.setVisibility(View.INVISIBLE);
                return true;
            }else{
                break;
            }
        }
        return false;
    }

    /**
     * Joins the visible cell texts in text order, stopping at the first hidden cell, and compares
     * the result with mText without spaces. For "AB CD" with the cells filled as A, B, C and D,
     * the joined "ABCD" matches and the result is true; any hidden cell leaves the string short,
     * which gives false.
     */
    public boolean isGameSolved() {
        boolean isSolved = false;
        String answer = "";
        int flag =0;

        for(int i=0; i < getLineCount(); i++){
            if (flag==1)
                break;

            for(int j = mMap.get(i).mLayout_found_words.getChildCount()-1; j >= 0; j--){
                View view = mMap.get(i).mLayout_found_words.getChildAt(j).findViewById(R.id.mAnswer_text);
                if (view.getVisibility() == View.VISIBLE){
                    answer +=((TextView)view).getText();
                }else{
                    flag=1;
                    break;
                }
            }
        }

        if (answer.equals(mText.replaceAll(" ", ""))){
            isSolved = true;
        }

        return isSolved;
    }

    /**
     * True only when every cell in every row is visible. The first hidden cell ends the scan with
     * false, and a layout with no cells also gives false.
     */
    public boolean areAllCharsShown() {
        boolean check = false;
        int flag =0;

        for(int i=0; i < getLineCount(); i++){
            if (flag==1)
                break;

            for(int j = mMap.get(i).mLayout_found_words.getChildCount()-1; j >= 0; j--){
                View view = mMap.get(i).mLayout_found_words.getChildAt(j).findViewById(R.id.mAnswer_text);
                if (view.getVisibility() == View.INVISIBLE){
                    check=false;
                    flag=1;
                    break;
                }
                check=true;
            }
        }
        return check;
    }

    /**
     * Reveals the first hidden cell in text order with its correct letter, read from the tag
     * rather than the text, and returns that letter; it returns char 0 when nothing is hidden.
     */
    public char getFirstChar() {
        char chr = 0;
        int flag =0;
        for(int i=0; i < getLineCount(); i++) {
            if (flag==1)
                break;

            for (int j = mMap.get(i).mLayout_found_words.getChildCount() - 1; j >= 0; j--) {
                View view = mMap.get(i).mLayout_found_words.getChildAt(j).findViewById(R.id.mAnswer_text);
                if (view.getVisibility() == View.INVISIBLE){
                    chr = ((String)view.getTag()).charAt(0);
                    ((TextView)view).setText(String.valueOf(chr));
                    view.setVisibility(View.VISIBLE);
                    flag=1;
                    break;
                }
            }
        }
        return chr;
    }

    // stores and recycles views as they are scrolled off screen
    public class AnswerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLayout_found_words;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            mLayout_found_words = itemView.findViewById(R.id.mLayout_found_words);
        }
    }

    // allows clicks events to be caught
    public void setOnItemClickListener(OnAnswerClickListener listener) {
        this.listener = listener;
    }

    // parent activity will implement this method to respond to click events
    public interface OnAnswerClickListener {
        void onItemClickAnswer(char chr, int childPosition, int parentPosition);
    }

    /**
     * Reverses the row in place by moving child j to the end, for j from last to first. For
     * children A,B,C, j=2 leaves A,B,C, j=1 gives A,C,B and j=0 gives C,B,A, with tags C=2, B=1
     * and A=0, each cell's index in text order.
     */
    private void changeDirection(AnswerViewHolder holder){
            for (int j = holder.mLayout_found_words.getChildCount() - 1; j >= 0; j--) {
                View parentView = holder.mLayout_found_words.getChildAt(j);
                holder.mLayout_found_words.removeViewAt(j);
                holder.mLayout_found_words.addView(parentView);
                parentView.setTag(j);
            }
    }

    /**
     * Gives every cell the wrong-answer border; wrongAnswerSetupDe puts back the normal border.
     * Both need every row to have been bound.
     */
    public void wrongAnswerSetupAc() {

        for(int i=0; i < getLineCount(); i++){
            for(int j = mMap.get(i).mLayout_found_words.getChildCount()-1; j >= 0; j--){
                View view = mMap.get(i).mLayout_found_words.getChildAt(j).findViewById(R.id.mLayout_container);
                // setBackground exists only from API 16, so older versions use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < 16) {
                    view.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.wrong_answer_border));
                } else {
                    view.setBackground(ContextCompat.getDrawable(mContext, R.drawable.wrong_answer_border));
                }
            }
        }
    }
    public void wrongAnswerSetupDe() {

        for(int i=0; i < getLineCount(); i++){
            for(int j = mMap.get(i).mLayout_found_words.getChildCount()-1; j >= 0; j--){
                View view = mMap.get(i).mLayout_found_words.getChildAt(j).findViewById(R.id.mLayout_container);
                if (Build.VERSION.SDK_INT < 16) {
                    view.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.answer_border));
                } else {
                    view.setBackground(ContextCompat.getDrawable(mContext, R.drawable.answer_border));
                }
            }
        }
    }
}
