// Stand-in for Minecraft's SwordItem: attack damage (with the tier's bonus) and attack speed.
package net.minecraft.world.item;

public class SwordItem extends Item {
    private final float attackDamage;
    private final float attackSpeed;

    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Properties properties) {
        super(properties);
        this.attackDamage = attackDamage + tier.m_6631_();
        this.attackSpeed = attackSpeed;
    }

    @Override
    public float getAttackDamage() {
        return 1.0F + attackDamage;
    }

    @Override
    public float getAttackSpeedModifier() {
        return attackSpeed;
    }
}
