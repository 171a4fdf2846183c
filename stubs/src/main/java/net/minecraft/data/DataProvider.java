// Stand-in for net.minecraft.data.DataProvider (host API): one unit of work in a data run.
package net.minecraft.data;

import java.io.IOException;

public interface DataProvider {
    /** Generates this provider's files. */
    void run() throws IOException;
}
