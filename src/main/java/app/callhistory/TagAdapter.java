/*
 * Shows a list of TagData maps as rows in a RecyclerView, one inflated tag_item row per map, with
 * the row text set from the map's "data" entry.
 */
package app.callhistory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miravel.whocalled.R;

import java.util.ArrayList;

public final class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    // Массив адаптера
    public final ArrayList<TagData> tags;

    // Конструктор
    public TagAdapter(ArrayList<TagData> tagsData) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show up in
        // getItemCount and onBindViewHolder.
        tags = tagsData;
    }

    // Создание ViewHolder'ов
    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView add the row itself, while parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tag_item, parent, false);
        return new TagViewHolder(view);
    }

    // Привязка данных к ViewHolder'ам
    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        TagData tag = tags.get(position);
        // The "data" key is the one that the TagData constructor fills.
        holder.tagText.setText(tag.get("data"));
    }

    // Возвращает количество элементов в списке
    @Override
    public int getItemCount() {
        return tags.size();
    }

    // ViewHolder для тэга
    public final class TagViewHolder extends RecyclerView.ViewHolder {
        // Текст тэга
        public final TextView tagText;

        public TagViewHolder(View itemView) {
            super(itemView);
            // The lookup runs once per holder, so rebinding does not repeat findViewById.
            tagText = itemView.findViewById(R.id.ti_tag);
        }
    }

}
