/*
 * RecyclerView adapter that shows the file picker's FileEntry items. onCreateViewHolder inflates
 * the item layout, checks that its icon, type and name views exist, and wraps them in a
 * ComponentFactory held by a FileItemHolder. onBindViewHolder checks the disk for each entry's
 * path to choose the icon and the type label. It also sets a content description and installs a
 * ClickDispatcher that receives the holder and the current listener. rootMode is fixed at
 * construction and switches the icons to storage icons.
 */
package filepicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.play_billing.AppHelpers;

import java.io.File;
import java.util.List;
import java.util.Locale;

import model.FileEntry;

import callback.Callback;

import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.adapter.ClickDispatcher;

import app.resources.util.ComponentFactory;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public final class FileListAdapter extends RecyclerView.Adapter {
    /**
     * Starts null. Each bind captures its value at that moment, so rows bound earlier keep the old
     * listener.
     */
    public Callback listener;
    public final List<FileEntry> items;
    public final boolean rootMode;

    public FileListAdapter(List<FileEntry> items, boolean rootMode) {
        this.items = items;
        this.rootMode = rootMode;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileItemHolder fileItemHolder = (FileItemHolder) holder;
        FileEntry item = items.get(position);
        Callback currentListener = listener;

        Context context = fileItemHolder.itemView.getContext();
        // Joins the label, the adapter position, the name and the path. For example, position 2
        // with name Books and path /x/Books gives the label followed by 2: Books /x/Books.
        fileItemHolder.itemView.setContentDescription(String.format(
                Locale.getDefault(),
                "%s %d: %s %s",
                context.getString(R.string.afp_folder_name),
                fileItemHolder.getAdapterPosition(),
                item.name,
                item.path
        ));

        int icon;
        File file = new File(item.path);
        // 1: directory, 2: regular file
        int fileType = file.isDirectory() ? 1 : 2;

        if (rootMode) {
            // In rootMode only the primary external storage path gets the hard disk icon; every
            // other root gets the SD icon.
            if (item.path.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                icon = R.drawable.ic_afp_hard_disk;
            } else {
                icon = R.drawable.ic_afp_sd_storage;
            }
        } else switch (fileType) {
            case 1:
                icon = R.drawable.ic_afp_folder;
                break;
            case 2:
                icon = R.drawable.ic_afp_file;
                break;
            // Unreachable, because fileType is always 1 or 2.
            default:
                throw new NullPointerException();
        }

        Drawable iconDrawable = VectorDrawableCompat.create(context.getResources(), icon, context.getTheme());
        ((AppCompatImageView) fileItemHolder.binding.secondary).setImageDrawable(iconDrawable);

        int typeLabel;
        // The label still follows fileType in rootMode, so a storage root that is a directory is
        // labelled as a directory.
        switch (fileType) {
            case 1:
                typeLabel = R.string.afp_type_directory;
                break;
            case 2:
                typeLabel = R.string.afp_type_document;
                break;
            default:
                throw new NullPointerException();
        }

        ((AppCompatTextView) fileItemHolder.binding.tertiary).setText(typeLabel);
        ((AppCompatTextView) fileItemHolder.binding.quaternary).setText(item.name);
        // A new ClickDispatcher is created on each bind, with id 3 and this holder.
        fileItemHolder.itemView.setOnClickListener(new ClickDispatcher(3, fileItemHolder, currentListener));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.afp_item_file, parent, false);
        int missingId = R.id.afp_item_icon;
        AppCompatImageView icon = (AppCompatImageView) AppHelpers.findChildViewById(view, R.id.afp_item_icon);
        // missingId advances with each view found, so after a failure it names the first missing
        // view.
        if (icon != null) {
            missingId = R.id.afp_item_type;
            AppCompatTextView typeLabel = (AppCompatTextView) AppHelpers.findChildViewById(view, R.id.afp_item_type);
            if (typeLabel != null) {
                missingId = R.id.afp_item_name;
                AppCompatTextView name = (AppCompatTextView) AppHelpers.findChildViewById(view, R.id.afp_item_name);
                if (name != null) {
                    ComponentFactory binding = new ComponentFactory((LinearLayout) view, icon, typeLabel, name, null, null, 4);
                    return new FileItemHolder(binding);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
