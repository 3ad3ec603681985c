/*
 * Binds programme-guide entries, each with a date and a trimmed name, to RecyclerView rows. Click
 * and focus events go to the host's listeners. The name marquee runs only while a row is focused.
 * setPrograms replaces the list and refreshes every row, and the list starts empty and never
 * becomes null.
 */
package com.brivetor.colobo.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.widget.FocusChangeListener;
import com.brivetor.colobo.live.widget.InnerMarqueeTextView;
import com.brivetor.colobo.live.widget.ProgramGuide;

import java.util.ArrayList;
import java.util.List;

public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ProgramViewHolder> {
    private List<ProgramGuide.ProgramItem> programs = new ArrayList<>();
    private LayoutInflater inflater;
    private ProgramFocusListener focusListener;
    private ProgramClickListener clickListener;
    private FocusChangeListener focusCallback;

    public ProgramAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setPrograms(List<ProgramGuide.ProgramItem> programs) {
        // A null list is ignored and the previous list stays, so getItemCount can read programs
        // without a null check.
        if (programs == null) return;
        this.programs = programs;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ProgramViewHolder holder, int position) {
        ProgramGuide.ProgramItem item = programs.get(position);
        // A null entry returns before any text or listener is set on the holder.
        if(item == null) return;
        holder.dateText.setText(item.date);
        // The name must be non-null; trim removes leading and trailing whitespace before display.
        holder.programName.setText(item.name.trim());

        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(holder, v, position);
            }
        });

        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (focusListener != null) {
                focusListener.onFocusChange(v, position, hasFocus);
            }
            if (focusCallback != null) {
                focusCallback.onFocusChanged(v, holder, position, hasFocus);
            }
            // The programme name scrolls only while its row holds focus and stops when focus
            // leaves.
            holder.programName.setMarqueeEnabled(hasFocus);
        });
    }

    @NonNull
    @Override
    public ProgramViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_program, parent, false);
        return new ProgramViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    public void setFocusCallback(FocusChangeListener focusCallback) {
        this.focusCallback = focusCallback;
    }

    public interface ProgramFocusListener {
        void onFocusChange(View view, int position, boolean hasFocus);
    }

    public interface ProgramClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, View view, int position);
    }

    class ProgramViewHolder extends RecyclerView.ViewHolder {
        private InnerMarqueeTextView programName;
        private TextView dateText;

        private ProgramViewHolder(@NonNull View itemView) {
            super(itemView);
            programName = itemView.findViewById(R.id.dsj_program_item);
            dateText = itemView.findViewById(R.id.tv_date);
        }
    }
}
