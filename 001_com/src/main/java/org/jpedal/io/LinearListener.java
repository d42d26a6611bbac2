package org.jpedal.io;

/**
 * told where the objects of a linearized file are as it is read
 */
public interface LinearListener {

    /** the whole file has been read */
    void finishedReading();

    /**
     * object number ref stands from byte start to byte end of the file
     */
    void addObjectPosition(int ref, int start, int end);
}
