package com.easemob.nbang.domain;

/**
 * A chat contact that is a robot (an automatic answering account).
 */
public class RobotUser extends User {
}
