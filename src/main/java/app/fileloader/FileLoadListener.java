/*
 * Receives the VocabFile once a load has succeeded.
 */
package app.fileloader;

import app.model.VocabFile;

public interface FileLoadListener
{
	public abstract void onFileLoaded(VocabFile vocabFile);
}
