package com.GalvoTia.mpsonuclari;

import java.util.ArrayList;

/**
 * One saved coupon: its id (drawId, from CouponStorage.nextCouponId), its game, its numbers and,
 * for Şans Topu, its plus number. evaluateCount decides a win by the game's prize tiers and keeps
 * the tier as the label.
 */
public class Coupon {
    public enum GameType { MP_SAYISAL, MP_SUPERLOTO, MP_ONNUMARA, MP_SANSTOPU }

    public int drawId;
    public ArrayList<Integer> numbers = new ArrayList<>();
    public Integer bonus;
    public GameType type;
    private String label = "";

    public Coupon() {
    }

    public Coupon(int id, ArrayList<Integer> numbers, Integer bonus, GameType type) {
        this.drawId = id;
        this.numbers = numbers;
        this.bonus = bonus;
        this.type = type;
    }

    public int countMatches(ArrayList<Integer> drawn) {
        int matches = 0;
        for (Integer n : numbers) {
            if (drawn.contains(n)) {
                matches++;
            }
        }
        return matches;
    }

    public boolean hasNumber(int number) {
        return numbers.contains(number);
    }

    public boolean matchesBonus(Integer drawnBonus) {
        return bonus != null && bonus.equals(drawnBonus);
    }

    /**
     * Prize tiers: Sayısal Loto and Süper Loto 2 to 6 matches, On Numara 6 to 10 matches or none,
     * Şans Topu 3 to 5 matches or any count with the plus number.
     */
    public boolean evaluateCount(int matches, boolean bonusMatched) {
        boolean won;
        switch (type) {
            case MP_SANSTOPU:
                won = bonusMatched || matches >= 3;
                label = bonusMatched ? matches + "+1" : String.valueOf(matches);
                break;
            case MP_ONNUMARA:
                won = matches >= 6 || matches == 0;
                label = String.valueOf(matches);
                break;
            default:
                won = matches >= 2;
                label = String.valueOf(matches);
                break;
        }
        if (!won) {
            label = "Kazanamadı";
        }
        return won;
    }

    public String getLabel() {
        return label;
    }

    /** The numbers as sent to the server: "n1,n2,..", with "+bonus" for Şans Topu. */
    public String format() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < numbers.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(numbers.get(i));
        }
        if (bonus != null) {
            sb.append('+').append(bonus);
        }
        return sb.toString();
    }

    /** One line: type;id;numbers;bonus. */
    public String serialize() {
        return type.name() + ";" + drawId + ";" + format().replace('+', ';') + (bonus == null ? ";" : "");
    }

    public void deserialize(String line) {
        String[] parts = line.split(";", -1);
        type = GameType.valueOf(parts[0]);
        drawId = Integer.parseInt(parts[1]);
        numbers = new ArrayList<>();
        for (String n : parts[2].split(",")) {
            numbers.add(Integer.parseInt(n));
        }
        bonus = parts[3].isEmpty() ? null : Integer.valueOf(parts[3]);
    }
}
