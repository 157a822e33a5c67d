package com.zaltedex.mpos.sdk.shengshua.device.command.coder;

/**
 * Encoder and decoder factories are used to create encoder and decoder interfaces
 */
public class CoderFactory {


    /**
     * mode
     * 0:Use JNI encoder、decoder
     * -1:Use the test encoder and decoder stubs
     * 1:Use JAVA codec (the default: the native coder library is not part of this build)
     */
    private static int mode = 1;

    /**
     * Created lazily and cached; a failed creation leaves the field null, so the next call tries
     * again.
     */
    private static CommandFrameEncoder encoderInstance = null;
    private static CommandResultParser decoderInstance = null;

    /**
     * Returns the encoder instance, creating it on first use
     */
    public static CommandFrameEncoder getEncoder() {
        // May return null when reflection fails; callers get null rather than an exception.
        if (encoderInstance == null) {
            encoderInstance = createEncoder();
        }

        return encoderInstance;
    }

    /**
     * Returns the decoder instance, creating it on first use
     */
    public static CommandResultParser getDecoder() {
        if (decoderInstance == null) {
            decoderInstance = createDecoder();
        }
        return decoderInstance;
    }

    /**
     * Create a new encoder interface
     */
    private static CommandFrameEncoder createEncoder() {
        CommandFrameEncoder encoder;
        try {
            // Implementations are created reflectively by class name, so each needs an accessible
            // no-argument constructor.
            if (-1 == mode) {
                encoder = (CommandFrameEncoder) Class.forName("com.zaltedex.mpos.sdk.shengshua.device.command.coder.TestCommandEncoder").newInstance();
            } else if (1 == mode) {
                encoder = (CommandFrameEncoder) Class.forName("com.zaltedex.mpos.sdk.shengshua.device.command.coder.DeviceCommandEncoder").newInstance();
            } else {
                // Mode 0 constructs CommandEncoder, whose constructor loads the native library; a
                // load failure is an Error and is not caught below.
                encoder = (CommandFrameEncoder) Class.forName("com.zaltedex.mpos.sdk.shengshua.device.command.coder.CommandEncoder").newInstance();
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
            encoder = null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            encoder = null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            encoder = null;
        }
        return encoder;
    }

    /**
     * Create a new parser interface
     */
    private static CommandResultParser createDecoder() {
        CommandResultParser decoder;
        try {
            // Mode -1 picks c, which returns fixed sample data; mode 1 picks b, the Java TLV
            // parser.
            if (-1 == mode) {
                decoder = (CommandResultParser) Class.forName("com.zaltedex.mpos.sdk.shengshua.device.command.coder.c").newInstance();
            } else if (1 == mode) {
                decoder = (CommandResultParser) Class.forName("com.zaltedex.mpos.sdk.shengshua.device.command.coder.b").newInstance();
            } else {
                decoder = (CommandResultParser) Class.forName("com.zaltedex.mpos.sdk.shengshua.device.command.coder.CommandDecoder").newInstance();
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
            decoder = null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            decoder = null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            decoder = null;
        }
        return decoder;
    }
}
