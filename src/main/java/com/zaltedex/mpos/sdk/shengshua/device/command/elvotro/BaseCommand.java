/*
 * Base for the elvotro commands. handle keeps the CommandController that the factory passes in,
 * and each subclass's execute calls it. Any other object passed to handle is ignored and leaves
 * the controller unset.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.elvotro;

import android.content.Context;

import com.elvotro.protol.android.CommandController;
import com.zaltedex.mpos.sdk.core.java.command.AbstractCommand;
import com.zaltedex.mpos.sdk.core.java.command.Command;

public abstract class BaseCommand extends AbstractCommand implements Command {
    protected CommandController controller;
    @Override
    public void handle(Context context, Object obj) {
        if(obj instanceof CommandController){
            controller = (CommandController)obj;
        }
    }
}
