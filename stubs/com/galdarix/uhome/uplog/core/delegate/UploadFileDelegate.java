// Stand-in for the uplog library: hands a finished log file to whoever uploads it.
package com.galdarix.uhome.uplog.core.delegate;

import java.io.File;

public interface UploadFileDelegate {
    /**
     * @return true when the file was accepted for upload
     */
    boolean uploadFile(File logFile);
}
