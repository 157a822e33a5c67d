/*
 * Robolectric test of ConfirmFileStore. saveAll stores a reference number under a key made of the
 * reader number, an underscore and the reference. loadAll returns only that reader's entries, as a
 * map from key to reference. remove takes the full key and leaves other readers' entries in place.
 */
package com.zaltedex.mpos.sdk.shengshua.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** An undelivered transaction confirmation stays stored for its reader until it is removed. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmFileStoreTest {

    @Test
    public void undeliveredConfirmIsKeptPerReaderUntilRemoved() {
        ConfirmFileStore.saveAll("PSAM1", "123456789012");
        ConfirmFileStore.saveAll("PSAM2", "210987654321");

        assertEquals(Collections.singletonMap("PSAM1_123456789012", "123456789012"),
                ConfirmFileStore.loadAll("PSAM1"));

        // remove needs the combined key, not the reference number on its own.
        ConfirmFileStore.remove("PSAM1_123456789012");
        assertTrue(ConfirmFileStore.loadAll("PSAM1").isEmpty());
        assertEquals(1, ConfirmFileStore.loadAll("PSAM2").size());
    }
}
