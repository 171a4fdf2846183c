// Stand-in for net.minecraft.data.DataGenerator (host API): collects the providers of a data run and runs them.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class DataGenerator {
    private final PackOutput packOutput;
    private final List<DataProvider> providers = new ArrayList<>();

    public DataGenerator(Path outputFolder) {
        this.packOutput = new PackOutput(outputFolder);
    }

    public PackOutput getPackOutput() {
        return packOutput;
    }

    /** Adds the provider to the run when {@code run} is true; returns the provider either way. */
    public <P extends DataProvider> P addProvider(boolean run, P provider) {
        if (run) {
            providers.add(provider);
        }
        return provider;
    }

    /** Runs every added provider, in the order they were added. */
    public void run() throws IOException {
        for (DataProvider provider : providers) {
            provider.run();
        }
    }
}
