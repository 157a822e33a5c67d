/*
 * Buffers camera frames in a bounded blocking deque between a producer that calls putFrame and a
 * consumer that blocks in takeFrame. putFrame thins out frames as the queue fills and rejects
 * every frame until the time set by setDelay has passed. Frames that are not queued, and frames
 * drained by dropAllFrames, go to a single-thread executor as FrameSaveWorker jobs tagged
 * "frames_dropped", so saving never runs on the caller's thread. takeFrame and dropAllFrames stamp
 * frames from the same sequenceIndex counter. After shutdown the deque is null, and the queue
 * methods return null, false, 0 or nothing.
 */
package com.zaltevio.face.yitufaceverificationsdk.datatype;

import com.zaltevio.face.utilities.support.Logger;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FacialActionVerifierIf;
import com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier.FrameSaveWorker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * 队列化视频流图像帧
 */
public class FrameBuffer {

  private LinkedBlockingDeque<FrameSample> frames;
  /**
   * Starts at construction time, so no delay is active until setDelay is called.
   */
  private long delayUntil = System.currentTimeMillis();

  /**
   * Counts every putFrame call, rejected ones included. It is the totalCount that
   * shouldAcceptFrame thins on.
   */
  private Long putCount = 0L;
  /**
   * Grows by the queue size in clear and dropAllFrames. Rejections in putFrame and removals by
   * dropFrame do not add to it.
   */
  private Long droppedCount = 0L;

  /**
   * Advanced on each removal by takeFrame and on each drained frame in dropAllFrames, so indices
   * follow removal order, not arrival order.
   */
  private int sequenceIndex = 0;

  private ExecutorService executor;

  /**
   * Makes clear and dropAllFrames exclusive with each other. The other methods rely on the deque's
   * own thread safety.
   */
  private Object lock = new Object();

  private int capacity;

  public FrameBuffer(int bufferSize) {
    frames = new LinkedBlockingDeque<>(bufferSize);
    capacity = bufferSize;
    // One worker thread means saves run one at a time, in the order they were submitted.
    executor = Executors.newFixedThreadPool(1);
  }

  // 判定当前帧是否应该被接收
  private boolean shouldAcceptFrame(long totalCount) {
    // Example: capacity 10 with 6 queued gives 0.6, so only puts whose putCount is a multiple of 2
    // are accepted. From 8 queued, only multiples of 3, and from 9 queued, only multiples of 4 are
    // accepted. Below 5 queued, every frame is accepted.
    float loadRate = (float) frames.size() / ((float) capacity);
    int countCycle;
    if (loadRate < 0.5) {
      return true;
    } else if (loadRate >= 0.5 && loadRate < 0.8) {
      countCycle = 2;
    } else if (loadRate >= 0.8 && loadRate < 0.9) {
      countCycle = 3;
    } else if (loadRate >= 0.9) {
      // A full queue also falls here. An accepted fourth frame can still fail in offer when no
      // slot is free.
      countCycle = 4;
    } else {
      countCycle = 100000;
    }
    // 负载较高时每countCycle帧只接收一帧
    return (totalCount % countCycle == 0);
  }

  // 是否因为间隔时间太短丢失当前的frame
  private boolean isBlockedByDelay() {
    long now = System.currentTimeMillis();
    // The comparison is strict, so a frame arriving exactly at delayUntil is accepted.
    if (now < delayUntil) {
      Logger.debug(FrameBuffer.class.getSimpleName(), "reject frame: "
          + now
          + " < "
          + delayUntil
          + ", remain: "
          + (delayUntil - now)
          + "ms");
      return true;
    }
    return false;
  }

  public FrameSample takeFrame() throws InterruptedException {
    if (frames == null) {
      return null;
    } else {
      try {
        // Blocks until a frame arrives. An interrupt propagates to the caller as
        // InterruptedException.
        FrameSample item = frames.take();
        // The index is stamped on removal, so frames carry consecutive numbers in the order they
        // were consumed.
        item.index = sequenceIndex;
        sequenceIndex += 1;
        return item;
      } catch (NullPointerException e) {
        Logger.error(FrameBuffer.class.getSimpleName(), "buffer take: ", e);
        return null;
      }
    }
  }

  // 在接下来的timeInMs毫秒内拒收新的帧
  public void setDelay(long timeInMs) {
    // Each call replaces the previous deadline. An argument of 0 or less lifts any active delay at
    // once.
    delayUntil = System.currentTimeMillis() + timeInMs;
  }

  public void dropAllFrames(FacialActionVerifierIf actionVerifier) {
    if (frames == null) {
      return;
    } else {
      synchronized (lock) {
        try {
          // Counted before draining. Drained frames still consume sequence indices, as in
          // takeFrame().
          droppedCount += frames.size();

          // 按序存储全部的失败帧
          while (frames.size() > 0) {
            try {
              // A zero timeout never waits. A null result means another consumer took the last
              // frame between the size check and this poll.
              FrameSample oldFrame = frames.poll(0, TimeUnit.MILLISECONDS);
              if (oldFrame == null) {
                break;
              }
              oldFrame.index = sequenceIndex;
              sequenceIndex += 1;
              FrameSaveWorker worker =
                  new FrameSaveWorker(actionVerifier, oldFrame, "frames_dropped");
              worker.setName("SaveFrameWorker_" + oldFrame.frameId);
              executor.submit(worker);
            } catch (InterruptedException e) {
              Logger.warn(FrameBuffer.class.getSimpleName(), "take() frame interrupted");
            }
          }
          // Removes frames put after the loop ended. Those frames are neither saved nor counted.
          frames.clear();
        } catch (NullPointerException e) {
          Logger.error(FrameBuffer.class.getSimpleName(), "buffer clear buffer: ", e);
        }
      }
    }
  }

  // 只保存失败的帧到文件中
  public boolean putFrame(FrameSample frame, FacialActionVerifierIf actionVerifier) {
    if (frames == null) {
      return false;
    } else {
      try {
        boolean result;
        // Incremented before the decision, so rejected frames also advance the cycle. For example,
        // at 60% load put #7 is refused and put #8 is accepted.
        putCount += 1;
        boolean accepted = shouldAcceptFrame(putCount);
        // Both checks always run, so a delayed frame is logged by isBlockedByDelay even when
        // thinning would already reject it.
        boolean blocked = isBlockedByDelay();
        if (!accepted || blocked) {
          result = false;
          Logger.debug(FrameBuffer.class.getSimpleName(), "put(): drop a frame: " + putCount);
        } else {
          // offer returns false instead of blocking when the deque is full.
          result = frames.offer(frame);
        }

        // 未能入队的帧交给保存线程处理
        if (!result) {
          FrameSaveWorker worker =
              new FrameSaveWorker(actionVerifier, frame, "frames_dropped");
          executor.submit(worker);
        }
        return result;
      } catch (NullPointerException e) {
        Logger.error(FrameBuffer.class.getSimpleName(), "buffer put:", e);
        return false;
      }
    }
  }

  // 清空缓冲区中的帧
  public void clear() {
    if (frames == null) {
      return;
    } else {
      synchronized (lock) {
        try {
          droppedCount += frames.size();
          // Unlike dropAllFrames, cleared frames are discarded without being saved or given
          // sequence indices.
          frames.clear();
        } catch (NullPointerException e) {
          Logger.error(FrameBuffer.class.getSimpleName(), "buffer clear: ", e);
        }
      }
    }
  }

  public int size() {
    if (frames == null) {
      return 0;
    } else {
      try {
        return frames.size();
      } catch (NullPointerException e) {
        Logger.error(FrameBuffer.class.getSimpleName(), "buffer size", e);
        return 0;
      }
    }
  }

  public boolean dropFrame() {
    if (frames == null) {
      return false;
    } else {
      try {
        // Removes the oldest frame without saving or counting it. The return value only says
        // whether anything was removed.
        FrameSample frame = frames.poll();
        if (frame == null) {
          return false;
        } else {
          return true;
        }
      } catch (NullPointerException e) {
        Logger.error(FrameBuffer.class.getSimpleName(), "buffer drop: ", e);
        return false;
      }
    }
  }

  public void shutdown() {
    // shutdownNow interrupts a running save and discards the pending ones.
    executor.shutdownNow();
    executor = null;
    frames = null;
  }
}
