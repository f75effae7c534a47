/*
 * Declares one getter through which an implementer supplies its AppContext.
 */
package app.filelist;

import app.core.AppContext;

public interface AppContextProvider {

    AppContext getAppContext();

}
