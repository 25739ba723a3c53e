/*
 * Runs one of three reader updates chosen by action, each reaching the reader through the owner
 * task's readerRef and doing nothing when that is null or the host is finishing. Action 0 reports
 * a load error to the listener, 1 unlinks the reader's current load task, and any other value
 * shows the loading panel with the opening-book text.
 */
package ru.quavilio.reader.epub;

import android.widget.TextView;

import ru.quavilio.epubreader.R;
import widget.PrefsWriter;
import app.reader.tasks.CoverLoadCallback;

public final class BookLoadStep implements Runnable {

	public final int action;
	public final BookLoadTask owner;

	public BookLoadStep(BookLoadTask owner, int action) {
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void run() {
		switch (action) {
			case 0 -> {
				BookLoadTask task = owner;
				var readerRef = task.readerRef;
				if (readerRef != null) {
					var reader = (EpubReader) readerRef.target;
					if (!reader.isHostFinishing()) {
						var callback = (CoverLoadCallback) reader.listener;
						if (callback != null) {
							callback.showLoadError();
						}
					}
				}
			}
			case 1 -> {
				BookLoadTask task = owner;
				var readerRef = task.readerRef;
				if (readerRef != null) {
					var reader = (EpubReader) readerRef.target;
					if (!reader.isHostFinishing()) {
						var loadTask = reader.bookLoadTask;
						if (loadTask != null) {
							// Both links are cut, so a step whose owner is that task stops at the
							// null readerRef check from then on.
							loadTask.readerRef = null;
							reader.bookLoadTask = null;
						}
					}
				}
			}
			default -> {
				BookLoadTask task = owner;
				var readerRef = task.readerRef;
				if (readerRef != null) {
					var reader = (EpubReader) readerRef.target;
					if (!reader.isHostFinishing()) {
						reader.panelState = 2;
						reader.updatePanelVisibility();
						var titleBind = (TextView) ((PrefsWriter) (reader.viewBindings.loadingPanel)).child;
						titleBind.setText(R.string.reader_opening_book);
					}
				}
			}
		}
	}

}
