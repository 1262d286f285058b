// Stand-in for Minecraft's AdvancementProgress: which of an advancement's criteria a player has completed.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> completed = new LinkedHashSet<>();

    public boolean hasProgress() {
        return !completed.isEmpty();
    }

    public Iterable<String> getCompletedCriteria() {
        return completed;
    }

    public boolean grantProgress(String criterion) {
        return completed.add(criterion);
    }

    public boolean revokeProgress(String criterion) {
        return completed.remove(criterion);
    }
}
