/*
 * Four-level threshold contract, plus the settings key implementations use to read age.
 */
package net.valbezo.data.norms;

public interface NormTable {
    String KEY_AGE = "age_user";

    int firstLevel();
    int secondLevel();
    int thirdLevel();
    int fourthLevel();
}
