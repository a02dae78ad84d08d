/*
 * Joins the downloaded parts of a split item into its final file once all parts are present. After
 * checking for state 1, run moves to a new thread that counts the finished part files in tempDir,
 * claims the item by setting state 7 under joinLock, and joins the video parts through
 * MainDownSvc.joinSplit. When audioCount is positive, it also joins the audio parts and remuxes
 * the two results into one MP4 with MediaMuxer. If that remux fails, the video is saved alone and
 * the audio is kept as a separate .aac entry. The item ends in state 3 or 4 and is handed to
 * endDown.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookSub;
import com.mycompany.app.pref.PrefPath;

import java.io.File;
import java.nio.ByteBuffer;

class SplitPartJoinRunnable implements Runnable {
    public final MainDownSvc service;
    public final MainDownSvc.DownItem item;

    public SplitPartJoinRunnable(MainDownSvc svc, MainDownSvc.DownItem downItem) {
        service = svc;
        item = downItem;
    }

    @Override
    public final void run() {
        // State is checked here to avoid starting a thread at all, and again inside because it can
        // change before the thread runs.
        if (this.item.state != 1) {
            return;
        }
        new Thread() {
            @Override
            public final void run() {
                MainDownSvc mainDownSvc = SplitPartJoinRunnable.this.service;
                MainDownSvc.DownItem downItem = SplitPartJoinRunnable.this.item;
                if (downItem.state != 1) {
                    return;
                }
                // A missing or unreadable tempDir makes listFiles return null, which ends the
                // attempt without touching the state.
                File[] files = new File(downItem.tempDir).listFiles();
                if (files == null || files.length == 0) {
                    return;
                }
                // count the split files that are already finished
                int count = 0;
                for (File file : files) {
                    String name = file.getName();
                    if (!TextUtils.isEmpty(name) && name.endsWith("f"))
                        count++;
                }
                // Fewer finished parts than splitCount leaves the item in state 1 for a later
                // call; with splitCount 10 and nine names ending in f, nothing happens.
                if (count < downItem.splitCount)
                    return;
                Context context = mainDownSvc.getApplicationContext();
                if (context == null)
                    return;
                // The check and the move to state 7 happen together under joinLock, so when
                // several join runnables get this far only the first passes, and the others see
                // state 7 and return.
                synchronized (mainDownSvc.joinLock) {
                    if (downItem.state != 1)
                        return;
                    downItem.state = 7;
                }
                boolean saved = false;
                // The false call joins the video parts and the true call joins the audio parts. An
                // empty result means the join failed, so saved stays false and the item ends in
                // state 4.
                String videoPath = MainDownSvc.joinSplit(mainDownSvc, context, downItem, false);
                if (!TextUtils.isEmpty(videoPath)) {
                    // With no audio parts, the joined video is saved straight to the item path
                    // without a remux.
                    if (downItem.audioCount <= 0) {
                        saved = mainDownSvc.saveFile(context, downItem, videoPath, downItem.path);
                    } else {
                        String audioPath = MainDownSvc.joinSplit(mainDownSvc, context, downItem, true);
                        if (!TextUtils.isEmpty(audioPath)) {
                            boolean merged;
                            String mp4Path = null;
                            MediaMuxer muxer = null;
                            MediaExtractor videoExtractor = null;
                            MediaExtractor audioExtractor = null;
                            try {
                                mp4Path = MainUtil.getPathNoExt(context, downItem.path) + ".mp4";
                                // The file is the item path with its extension replaced by ".mp4".
                                muxer = new MediaMuxer(mp4Path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                                videoExtractor = new MediaExtractor();
                                videoExtractor.setDataSource(videoPath);
                                // Only track 0 of each joined file is read and added to the muxer.
                                videoExtractor.selectTrack(0);
                                MediaFormat videoFormat = videoExtractor.getTrackFormat(0);
                                int videoTrack = muxer.addTrack(videoFormat);
                                audioExtractor = new MediaExtractor();
                                audioExtractor.setDataSource(audioPath);
                                audioExtractor.selectTrack(0);
                                MediaFormat audioFormat = audioExtractor.getTrackFormat(0);
                                int audioTrack = muxer.addTrack(audioFormat);
                                // The sample buffer is sized from the video frame area with a
                                // floor of 230400 bytes: 1920x1080 gives 2073600 bytes, while
                                // 640x360, or a format without width and height, gives 230400.
                                int bufferSize;
                                try {
                                    int width = videoFormat.getInteger("width");
                                    int height = videoFormat.getInteger("height");
                                    bufferSize = width * height;
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    bufferSize = 0;
                                }
                                boolean isAdts;
                                try {
                                    // A format without the is-adts key is treated as having no
                                    // header to strip.
                                    isAdts = audioFormat.getInteger("is-adts") == 1;
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    isAdts = false;
                                }
                                ByteBuffer byteBuffer = ByteBuffer.allocate(Math.max(230400, bufferSize));
                                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                                // From here on, progress reports describe the remux: totalSize is
                                // the combined length of the two joined files, and doneSize counts
                                // written sample bytes from zero.
                                downItem.isMerging = true;
                                downItem.startTime = System.currentTimeMillis();
                                downItem.updateTime = 0L;
                                downItem.prevSize = 0L;
                                downItem.totalSize = (new File(videoPath)).length() + (new File(audioPath)).length();
                                downItem.doneSize = 0L;
                                // MediaMuxer needs every track added before start, which is why
                                // both addTrack calls come first.
                                muxer.start();
                                // This rewinds to the first sample.
                                videoExtractor.seekTo(0L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                                boolean videoDone;
                                boolean written = false;
                                while (true) {
                                    bufferInfo.offset = 0;
                                    bufferInfo.size = videoExtractor.readSampleData(byteBuffer, 0);
                                    // Reaching the end of the data counts as success only if at
                                    // least one sample was written, so an empty video file leaves
                                    // videoDone false.
                                    if (bufferInfo.size < 0) {
                                        videoDone = written;
                                        break;
                                    }
                                    bufferInfo.presentationTimeUs = videoExtractor.getSampleTime();
                                    if (bufferInfo.presentationTimeUs < 0L) {
                                        videoDone = written;
                                        break;
                                    }
                                    // Every sample is marked as a key frame.
                                    bufferInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                                    muxer.writeSampleData(videoTrack, byteBuffer, bufferInfo);
                                    // When advance reports no further sample, the loop ends with
                                    // videoDone true, and the bytes of that last sample are not
                                    // added to doneSize.
                                    if (!videoExtractor.advance()) {
                                        videoDone = true;
                                        break;
                                    }
                                    downItem.doneSize += bufferInfo.size;
                                    // totalSize is raised to doneSize if the count overtakes it,
                                    // which keeps the reported progress from passing the total.
                                    if (downItem.totalSize != 0L && downItem.totalSize < downItem.doneSize)
                                        downItem.totalSize = downItem.doneSize;
                                    long now = System.currentTimeMillis();
                                    // Notification and progress updates are sent on the first
                                    // written sample and then at most about once a second.
                                    if (downItem.updateTime == 0L || now - downItem.updateTime > 1000L) {
                                        downItem.updateTime = now;
                                        mainDownSvc.updateNoti(context, downItem);
                                        mainDownSvc.sendProgress(downItem);
                                    }
                                    written = true;
                                }
                                videoExtractor.release();
                                audioExtractor.seekTo(0L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                                boolean audioDone = false;
                                written = false;
                                // The audio loop runs only if the video pass finished, so merged
                                // is false whenever the video pass did not complete.
                                while (videoDone) {
                                    // skip the ADTS header of each audio frame
                                    if (isAdts) {
                                        bufferInfo.offset = 7;
                                        // For a 300-byte read, this writes 293 bytes starting at
                                        // offset 7; an end-of-data read of -1 gives size -8 and
                                        // ends the loop.
                                        bufferInfo.size = audioExtractor.readSampleData(byteBuffer, 0) - 7;
                                    } else {
                                        bufferInfo.offset = 0;
                                        bufferInfo.size = audioExtractor.readSampleData(byteBuffer, 0);
                                    }
                                    if (bufferInfo.size < 0) {
                                        audioDone = written;
                                        break;
                                    }
                                    bufferInfo.presentationTimeUs = audioExtractor.getSampleTime();
                                    if (bufferInfo.presentationTimeUs < 0L) {
                                        audioDone = written;
                                        break;
                                    }
                                    bufferInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                                    muxer.writeSampleData(audioTrack, byteBuffer, bufferInfo);
                                    if (!audioExtractor.advance()) {
                                        audioDone = true;
                                        break;
                                    }
                                    downItem.doneSize += bufferInfo.size;
                                    if (downItem.totalSize != 0L && downItem.totalSize < downItem.doneSize)
                                        downItem.totalSize = downItem.doneSize;
                                    long now = System.currentTimeMillis();
                                    if (downItem.updateTime == 0L || now - downItem.updateTime > 1000L) {
                                        downItem.updateTime = now;
                                        mainDownSvc.updateNoti(context, downItem);
                                        mainDownSvc.sendProgress(downItem);
                                    }
                                    written = true;
                                }
                                audioExtractor.release();
                                muxer.stop();
                                muxer.release();
                                // merged needs both passes to have finished, but a pass that did
                                // not finish still lets the muxer be stopped and released.
                                merged = videoDone && audioDone;
                            } catch (OutOfMemoryError error) {
                                error.printStackTrace();
                                releaseMerge(muxer, videoExtractor, audioExtractor);
                                merged = false;
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                releaseMerge(muxer, videoExtractor, audioExtractor);
                                merged = false;
                            }
                            // After a good remux, the two joined intermediate files are deleted
                            // and the MP4 is saved to the item path.
                            if (merged) {
                                mainDownSvc.removeFile(videoPath);
                                mainDownSvc.removeFile(audioPath);
                                saved = mainDownSvc.saveFile(context, downItem, mp4Path, downItem.path);
                            } else {
                                // keep the video alone and save the audio as a separate file
                                mainDownSvc.removeFile(mp4Path);
                                saved = mainDownSvc.saveFile(context, downItem, videoPath, downItem.path);
                                // The audio length is read from the joined file and used as both
                                // the total and done size of the new DbBookDown entry.
                                long audioLength = MainUtil.getFileLength(context, audioPath);
                                String audioName = MainUtil.removeExtension(downItem.info.fileName) + ".aac";
                                // The audio file takes the item's file name with its extension
                                // swapped for .aac and is created in the download folder from
                                // PrefPath.
                                MainUri.UriItem uriItem = MainUri.createItem(context, PrefPath.getDownPath(context), null, audioName);
                                MainUtil.copyFile(context, audioPath, uriItem.filePath);
                                DbBookDown.insertItem(context, 3, 6, downItem.url, downItem.title, uriItem, audioLength, audioLength, false, downItem.secret, mainDownSvc.downTime, false);
                                // DbBookSub links the audio file to the video's path, and
                                // audioSaved marks that this item's audio lives in that separate
                                // file.
                                DbBookSub.addSub(context, downItem.path, uriItem.filePath, 0);
                                downItem.audioSaved = true;
                            }
                        }
                    }
                }
                // saved stays false if either join returned an empty path or the final saveFile
                // failed, and the item then ends in state 4.
                if (saved) {
                    downItem.state = 3;
                } else {
                    downItem.state = 4;
                }
                // endDown runs before the temp directory is removed, and the parts stay on disk
                // when saving failed.
                mainDownSvc.endDown(downItem);
                if (saved)
                    MainUtil.deleteDir(downItem.tempDir);
            }
        }.start();
    }

    /**
     * Releases whatever the merge created, each in its own try so that a failure releasing one
     * object does not skip the rest; null arguments, left by a failure before creation, are
     * skipped.
     */
    private static void releaseMerge(MediaMuxer muxer, MediaExtractor extractor1, MediaExtractor extractor2) {
        try {
            if (extractor1 != null)
                extractor1.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (extractor2 != null)
                extractor2.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (muxer != null)
                muxer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
