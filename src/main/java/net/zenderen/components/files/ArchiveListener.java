package net.zenderen.components.files;

import java.util.EventListener;

/**
 * Receives the events of a FileSelection.
 */
public interface ArchiveListener extends EventListener
{
	public void onFileEvent(ArchiveEvent evt);
}
