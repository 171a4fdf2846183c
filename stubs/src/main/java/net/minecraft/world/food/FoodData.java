// Stand-in for Minecraft's FoodData: the food level.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;

    /** eat(nutrition, saturationModifier) */
    public void m_38707_(int nutrition, float saturationModifier) {
        foodLevel = Math.min(20, foodLevel + nutrition);
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int level) {
        foodLevel = level;
    }
}
