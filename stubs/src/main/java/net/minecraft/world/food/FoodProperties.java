// Stand-in for Minecraft's FoodProperties and its builder.
package net.minecraft.world.food;

/**
 * Keeps no fast-food flag or effects, which Minecraft's food properties also carry.
 */
public record FoodProperties(int nutrition, float saturationModifier, boolean meat, boolean canAlwaysEat) {
    public static class Builder {
        private int nutrition;
        private float saturation;
        private boolean meat;
        private boolean alwaysEat;

        /** nutrition */
        public Builder m_38760_(int n) {
            nutrition = n;
            return this;
        }

        /** saturationMod */
        public Builder m_38758_(float s) {
            saturation = s;
            return this;
        }

        /** meat */
        public Builder m_38757_() {
            meat = true;
            return this;
        }

        /** alwaysEat */
        public Builder m_38765_() {
            alwaysEat = true;
            return this;
        }

        /** build */
        public FoodProperties m_38767_() {
            return new FoodProperties(nutrition, saturation, meat, alwaysEat);
        }
    }
}
