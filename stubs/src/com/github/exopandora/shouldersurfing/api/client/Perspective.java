// Stand-in for Shoulder Surfing's Perspective, which can't be fetched here.
package com.github.exopandora.shouldersurfing.api.client;

public enum Perspective {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT, SHOULDER_SURFING
}
