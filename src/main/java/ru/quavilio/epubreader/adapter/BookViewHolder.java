/*
 * Holds the views for one book in a RecyclerView, in either card layout (viewType 0) or list
 * layout (viewType 1), chosen by which constructor is used. bind fills in the text and click
 * listeners, then starts loading the cover and a preview on the executor held by App.container.
 * Before each new request, the callback of the previous one held in coverTask or previewTask is
 * set to null, so an older request has no callback left to reach this holder. setPreview,
 * showImage and showPlaceholder then change the image and switch which image view is visible.
 */
package ru.quavilio.epubreader.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import bindings.BookItemBinding;

import callback.Callback;

import com.google.android.gms.internal.play_billing.AppHelpers;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import core.ActivityTaskData;
import components.AppComponents;

import executors.ExecutorHolder;

import recycler.ReaderHost;

import java.util.concurrent.ExecutorService;

import androidx.recyclerview.widget.RecyclerView;

import ru.quavilio.epubreader.App;
import ru.quavilio.epubreader.model.BookFile;

import app.settings.AppSettings;

import app.tasks.ImageLoadTask;
import app.tasks.MultiTask;
import app.tasks.CoverLoadRequest;

import views.BookCardBinding;

public final class BookViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds the latest cover request. It is null when previews are turned off or no load has
     * started yet.
     */
    public CoverLoadRequest coverTask;
    /**
     * Holds the latest preview request for the book's first path. It is replaced on every
     * loadPreview.
     */
    public ActivityTaskData previewTask;
    public final int viewType;
    /**
     * Is a BookCardBinding when viewType is 0 and a BookItemBinding otherwise. Every cast in this
     * class relies on that pairing.
     */
    public final Object binding;

    public BookViewHolder(BookItemBinding bookItemBinding) {
        super((ConstraintLayout) bookItemBinding.root);
        this.viewType = 1;
        this.binding = bookItemBinding;
    }

    /**
     * With showPreview off, no request is made and the placeholder is shown straight away.
     */
    public final void loadCover(String sha1) {
        CoverLoadRequest readerPayload = this.coverTask;
        if (readerPayload != null) {
            readerPayload.callback = null;
        }
        this.coverTask = null;
        if (AppSettings.getInstance().showPreview) {
            AppComponents appComponents = App.container;
            CoverLoadRequest request = new CoverLoadRequest(appComponents, new ReaderHost(5, this));
            // Cover is requested at a sixth of the width and height from AppHelpers.displayMetrics(), with integer
            // division: 1080 by 2400 gives 180 by 400.
            int width = AppHelpers.displayMetrics().widthPixels / 6;
            int height = AppHelpers.displayMetrics().heightPixels / 6;
            request.sha1 = sha1;
            request.width = width;
            request.height = height;
            ((ExecutorService) ((ExecutorHolder) appComponents.service).executor).execute(new ImageLoadTask(request, 0));
            // Kept so the next loadCover call can detach its callback.
            this.coverTask = request;
            return;
        }
        showPlaceholder();
    }

    /**
     * Always starts the preview task for the first path, even when showPreview is off and
     * loadCover only showed the placeholder.
     */
    public final void loadPreview(BookFile bookFile) {
        String sha1 = bookFile.getSha1();
        loadCover(sha1);
        String firstPath = bookFile.getFirstPath();
        ActivityTaskData activityTaskData = this.previewTask;
        if (activityTaskData != null) {
            activityTaskData.callback = null;
        }
        this.previewTask = null;
        AppComponents appComponents = App.container;
        ActivityTaskData task = new ActivityTaskData(appComponents);
        Callback callback = new Callback(8, this);
        task.path = firstPath;
        task.callback = callback;
        ((ExecutorService) ((ExecutorHolder) appComponents.service).executor).execute(new MultiTask(0, task));
        this.previewTask = task;
    }

    /**
     * Creates new listeners on every bind, so each one holds the book and position being shown
     * now. For example, the card layout gives its whole-item listener type 2 and the list layout
     * type 5, and BookClickListener passes true for both.
     */
    public final void bind(int position, BookFile bookFile, AppComponents appComponents) {
        switch (this.viewType) {
            case 0: {
                BookCardBinding cardBinding = (BookCardBinding) this.binding;
                ((AppCompatTextView) cardBinding.titleText).setText(bookFile.getFilename());
                BookClickListener placeholderListener = new BookClickListener(0, bookFile, appComponents);
                ((ImageView) cardBinding.placeholderImage).setOnClickListener(placeholderListener);
                BookClickListener coverListener = new BookClickListener(1, bookFile, appComponents);
                ((ImageView) cardBinding.coverImage).setOnClickListener(coverListener);
                BookMenuClickListener menuListener = new BookMenuClickListener(appComponents, bookFile, position, 0);
                ((AppCompatImageView) cardBinding.menuButton).setOnClickListener(menuListener);
                BookClickListener itemListener = new BookClickListener(2, bookFile, appComponents);
                itemView.setOnClickListener(itemListener);
                loadPreview(bookFile);
                return;
            }
            default: {
                BookItemBinding itemBinding = (BookItemBinding) this.binding;
                ((AppCompatTextView) itemBinding.titleText).setText(bookFile.getFilename());
                ((TextView) itemBinding.pathText).setText(bookFile.getFirstPath());
                BookClickListener placeholderListener = new BookClickListener(3, bookFile, appComponents);
                ((ImageView) itemBinding.placeholderImage).setOnClickListener(placeholderListener);
                BookClickListener coverListener = new BookClickListener(4, bookFile, appComponents);
                ((ImageView) itemBinding.coverImage).setOnClickListener(coverListener);
                BookMenuClickListener menuListener = new BookMenuClickListener(appComponents, bookFile, position, 1);
                ((AppCompatImageView) itemBinding.menuButton).setOnClickListener(menuListener);
                BookClickListener itemListener = new BookClickListener(5, bookFile, appComponents);
                itemView.setOnClickListener(itemListener);
                loadPreview(bookFile);
                return;
            }
        }
    }

    /**
     * Only sets the bitmap on the cover view. Visibility changes are left to showImage.
     */
    public final void setPreview(Bitmap bitmap) {
        ImageView imageView;
        int type = this.viewType;
        if (type == 0) {
            imageView = (ImageView) ((BookCardBinding) this.binding).coverImage;
        } else {
            imageView = (ImageView) ((BookItemBinding) this.binding).coverImage;
        }
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Makes the placeholder INVISIBLE rather than GONE, so it keeps its layout space while the
     * cover is shown.
     */
    public final void showImage() {
        ImageView imageView;
        int type = this.viewType;
        if (type == 0) {
            BookCardBinding cardBinding = (BookCardBinding) this.binding;
            ((ImageView) cardBinding.placeholderImage).setVisibility(View.INVISIBLE);
            imageView = (ImageView) cardBinding.coverImage;
        } else {
            BookItemBinding itemBinding = (BookItemBinding) this.binding;
            ((ImageView) itemBinding.placeholderImage).setVisibility(View.INVISIBLE);
            imageView = (ImageView) itemBinding.coverImage;
        }
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Also hides the progress indicator with GONE. The cover view stays INVISIBLE, so it keeps its
     * space.
     */
    public final void showPlaceholder() {
        int type = this.viewType;
        if (type == 0) {
            BookCardBinding cardBinding = (BookCardBinding) this.binding;
            ((ImageView) cardBinding.coverImage).setVisibility(View.INVISIBLE);
            ((ImageView) cardBinding.placeholderImage).setVisibility(View.VISIBLE);
            ((CircularProgressIndicator) cardBinding.progress).setVisibility(View.GONE);
            return;
        }
        BookItemBinding itemBinding = (BookItemBinding) this.binding;
        ((ImageView) itemBinding.coverImage).setVisibility(View.INVISIBLE);
        ((ImageView) itemBinding.placeholderImage).setVisibility(View.VISIBLE);
        ((CircularProgressIndicator) itemBinding.progress).setVisibility(View.GONE);
    }

    /**
     * Builds the card layout, setting viewType 0 to match the BookCardBinding.
     */
    public BookViewHolder(BookCardBinding bookCardBinding) {
        super((CardView) bookCardBinding.root);
        this.viewType = 0;
        this.binding = bookCardBinding;
    }
}
