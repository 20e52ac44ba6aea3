/*
 * Holds the log messages, the event queue limit, and the package, service and shell-command
 * strings that the client classes use to find the warranty service.
 */
package com.zenreren.serviceclient;

public class ServiceClientStringConstatnts {
	
	
	public static final String SERVICE_CLIENT_TRYING_TO_CONNECT_SERVICE = "Trying to connect to service ...";
	public static final String SERVICE_CLIENT_CONNECTED_TO_SERVICE_SUCCESSFULLY = "Connected to service successfully";
	/**
	 * Upper bound on queued events, kept as an int beside the message strings.
	 */
	public static final int SERVICE_CLIENT_EVENT_QUEUE_MAX_SIZE = 1000;
	public static final String SERVICE_CLIENT_EVENT_ADDER_FAILED_TO_ADD_EVENT_IN_QUEUE = "Event adder failed to add event in queue";

	public static final String SERVICE_CLIENT_EVENT_SUBMITTER_FAILED_TO_RETRIEVE_EVENT_FROM_QUEUE = "Event submitter failed to retrieve event from queue";
	public static final String SERVICE_CLIENT_APPLICATION_SERVICE_CLIENT_CREATED = "Application service client is created";
	public static final String SERVICE_CLIENT_SYSTEM_SERVICE_CLIENT_CREATED = "System service client is created";
	public static final String SERVICE_CLIENT_SHORT_CIRCUITED_CLIENT_CREATED = "Short circuited client is created";
	public static final String SERVICE_CLIENT_SHELL_EXECUTER_EXCEPTION = "Exception occurred while executing command";
	
	public static final String SERVICE_CLIENT_RESOURCES_SERVICE_IMPLEMENTATION_NAME_KEY = "com.zenreren.warranty.ZenrerenService";
	public static final String SERVICE_CLIENT_RESOURCES_SERVICE_PACKAGE_NAME_KEY = "com.zenreren.warranty";
	/**
	 * ServiceFactory.isSystemServiceExist lowercases the shell output and treats any output
	 * containing this text as "service absent".
	 */
	public static final String SERVICE_CLIENT_RESOURCES_SERVICE_NOT_FOUND_MESSAGE = "not found";
	/**
	 * ShellExecuter runs this command through Runtime.exec when ServiceFactory builds its
	 * executor.
	 */
	public static final String SERVICE_CLIENT_RESOURCES_SHELL_COMMAND_TO_LIST_SERVICES_KEY = "service check com.zenreren.service";
	public static final String SERVICE_CLIENT_EVENT_MUST_NOT_BE_NULL_ERROR = "event must not be null";
}
