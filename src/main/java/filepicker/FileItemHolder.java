package filepicker;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.util.ComponentFactory;

public final class FileItemHolder extends RecyclerView.ViewHolder {
    public final ComponentFactory binding;

    public FileItemHolder(ComponentFactory binding) {
        // binding.primary must be a LinearLayout, or this cast throws ClassCastException.
        super((LinearLayout) binding.primary);
        this.binding = binding;
    }
}
